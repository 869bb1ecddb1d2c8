// Stand-in for the JPush push service (not served by any registry): setting an alias always
// succeeds at once (code 0, the alias and tags given); no network.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        Log.i("JPush", "setAliasAndTags " + alias + " " + tags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
