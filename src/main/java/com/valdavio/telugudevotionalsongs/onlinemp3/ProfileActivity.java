/*
 * Shows the signed-in name, read from the package-named preferences where SessionManager stores
 * it, as a single text view; with no name saved the text is empty.
 */
package com.valdavio.telugudevotionalsongs.onlinemp3;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nameText = new TextView(this);
        nameText.setText(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("name", ""));
        setContentView(nameText);
    }
}
