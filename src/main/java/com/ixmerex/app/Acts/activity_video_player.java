/*
 * Starts playback at once, with the platform media controls. Each pause writes the current
 * position, in milliseconds, into the WatchHistory preferences under the key AppUtils.watchKey
 * builds. AppUtils.hasWatchHistory checks only whether that key exists.
 */
package com.ixmerex.app.Acts;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmerex.app.R;

import helpers.AppUtils;

/**
 * Plays "url" with the device's player and shows "title". On pause it stores the position for
 * "type_movie" + "Link_Id", which marks the link as watched on the links screen.
 */
public class activity_video_player extends AppCompatActivity {
    private VideoView videoView;
    private String watchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // The extras bundle must be present, since every value below is read from it without a
        // null check.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.TxtTitle_ActPlayer)).setText(extras.getString("title"));
        // Without "Link_Id", watchKey stays null and no position is ever stored.
        if (extras.getString("Link_Id") != null) {
            watchKey = AppUtils.watchKey(extras.getString("type_movie"), extras.getString("Link_Id"));
        }
        videoView = findViewById(R.id.Video_ActPlayer);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(extras.getString("url")));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (watchKey != null) {
            // apply writes in the background, so pausing is not slowed. Even position 0 creates
            // the key, which is enough to count the link as watched.
            getSharedPreferences("WatchHistory", MODE_PRIVATE).edit().putInt(watchKey, videoView.getCurrentPosition()).apply();
        }
    }
}
