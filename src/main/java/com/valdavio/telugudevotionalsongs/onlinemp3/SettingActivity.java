package com.valdavio.telugudevotionalsongs.onlinemp3;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.valdavio.telugudevotionalsongs.R;

// the one setting the app reads: the server address
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edits go to the default shared preferences, where fetch reads "server".
        addPreferencesFromResource(R.xml.settings);
    }
}
