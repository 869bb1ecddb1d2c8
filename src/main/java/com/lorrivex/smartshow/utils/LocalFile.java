package com.lorrivex.smartshow.utils;

import com.lorrivex.smartshow.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local copy of the friend list (the "sync_add" rows of get_friends), kept in the app's files dir so
 * that pushed messages can name their sender.
 */
public class LocalFile {

    private static final String FILE_NAME = "friends.json";

    /** Saves the friend list, replacing the previous copy. */
    public LocalFile(String friendListJson) {
        try {
            FileOutputStream out = new FileOutputStream(file());
            out.write(friendListJson.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name of the friend whose field key ("mobile" or "cup") equals id: the remark when one is
     * set, else the nickname; null when no such friend is stored.
     */
    public static String redResult(String id, String key) {
        try {
            File file = file();
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            in.read(data);
            in.close();
            JSONArray friends = new JSONArray(new String(data, "UTF-8"));
            for (int i = 0; i < friends.length(); i++) {
                JSONObject friend = friends.getJSONObject(i);
                if (id.equals(friend.optString(key))) {
                    String remark = friend.optString("remark");
                    return remark.length() > 0 ? remark : friend.optString("nickname");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static File file() {
        return new File(Application.getInstance().getFilesDir(), FILE_NAME);
    }
}
