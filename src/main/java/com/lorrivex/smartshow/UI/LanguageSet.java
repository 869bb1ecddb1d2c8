/*
 * Offers two language labels, each marked selected when it matches the current language. Tapping
 * one runs setLanguage, which stores the language tag, applies the locale to the application and
 * this screen, sets the shared flags and then closes.
 */
package com.lorrivex.smartshow.UI;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.sharedll.ShareContext;

import java.util.Locale;

/**
 * Language chooser opened from SetApp: simplified Chinese or English. The choice is kept in the local
 * store (BaseApplication applies it at the next start) and put into the resources' configuration,
 * where isZh() and ShareContext read the language, and into the isCN/isEN flags; then the page closes.
 */
public class LanguageSet extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityView(R.layout.smart_language_set, getString(R.string.language), true, getString(R.string.settings), false);
        setContentView(mView);
        initView();
    }

    private void initView() {
        TextView zh = cm.findTextView(R.id.smart_language_zh_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(Locale.SIMPLIFIED_CHINESE);
            }
        });
        zh.setText("简体中文");
        zh.setSelected(isZh());
        TextView en = cm.findTextView(R.id.smart_language_en_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(Locale.ENGLISH);
            }
        });
        en.setText("English");
        en.setSelected(!isZh());
    }

    private void setLanguage(Locale locale) {
        // The tag is what BaseApplication.onCreate reads back with Locale.forLanguageTag; for
        // example SIMPLIFIED_CHINESE is stored as "zh-CN" and ENGLISH as "en".
        cm.saveMsgToLocal("language", locale.toLanguageTag());
        Configuration config = BaseApplication.getInstance().applyLanguage(locale);
        // The same configuration also goes into this activity's own resources, so they get the new
        // locale as well as the application's resources.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // getLanguage gives only the language code, "zh" or "en" for the two choices here, so
        // exactly one of the two flags is set.
        ShareContext.isCN = Share.isCN = locale.getLanguage().endsWith("zh");
        ShareContext.isEN = Share.isEN = locale.getLanguage().endsWith("en");
        finish();
    }
}
