/*
 * Fills the about screen from the package: its label becomes the name, and its version name
 * follows a fixed prefix. The shared top bar gets a back button and a title, and its more button
 * is hidden. The back button finishes the activity, and each resume and pause is reported to
 * MobclickAgent.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Shows the app's name and version, both read from its package.
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ImageButton backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        findViewById(R.id.btnmore).setVisibility(View.GONE);
        TextView title = findViewById(R.id.top_title);
        title.setText("关于");

        TextView name = findViewById(R.id.about_name);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        TextView version = findViewById(R.id.about_version);
        try {
            version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info can't be found, the version line is left blank rather than
            // onCreate failing.
            version.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume report here is paired with the pause report in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
