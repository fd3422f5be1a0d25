/*
 * Plays one video in a VideoView with the standard media controls. It resumes from an offset
 * passed by the caller and uses the toolbar's Up button as Back.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.apps.bankitechnology.espaceagrobusiness.data.Tools;

/**
 * Plays an AgroTv video: extra "Url" from position "currenttime" (ms), titled with extra "titre".
 */
public class ActivityVideoAnnonce2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("titre"));
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Url")));
        // When "currenttime" is missing it defaults to 0, so playback starts at the beginning. The
        // seek is requested before start, so playback resumes where the caller left off.
        videoView.seekTo(getIntent().getIntExtra("currenttime", 0));
        videoView.start();
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back, returning to whichever screen launched the player instead of
            // to a fixed parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
