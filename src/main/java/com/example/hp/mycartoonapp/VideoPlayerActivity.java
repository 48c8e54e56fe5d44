/*
 * Plays one video, whose URL arrives as the URL extra, in a VideoView with a MediaController. An
 * optional thumbnail and a loading panel stay visible until playback reports progress. The
 * activity finishes when the network is down at start, when the URL is missing or empty, from
 * onError, or when a CONNECTION broadcast arrives while offline. The CONNECTION receiver is
 * registered in onResume and unregistered in onPause, so it is active only while the screen is in
 * front. Leaving through back first shows the interstitial requested in onResume, if it is ready.
 */
package com.example.hp.mycartoonapp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class VideoPlayerActivity extends AppCompatActivity implements MediaPlayer.OnErrorListener {

    public static final String URL = "URL";
    private VideoView vvCartoon;
    private TextView tvPleaseWait;
    private View llLoading;
    private ImageView ivBack;
    /**
     * The anonymous subclass created in onCreate replaces the relay behaviour with a connectivity
     * check.
     */
    NetworkConnectionManager broadcastReceiver;
    private InterstitialAd interstitialAd;
    private ImageView tempImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        AdUtils.loadBannerAd(this);
        interstitialAd = new InterstitialAd(this);
        tempImage = findViewById(R.id.temp);

        // finish does not return from onCreate, so the setup below still runs.
        if (!ConnectionUtils.networkConnected(this)) {
            Toast.makeText(this, R.string.internet_unavailable, Toast.LENGTH_SHORT).show();
            finish();
        }

        broadcastReceiver = new NetworkConnectionManager() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every CONNECTION broadcast triggers a fresh check, and only a disconnected state
                // closes the player.
                if (!ConnectionUtils.networkConnected(VideoPlayerActivity.this)) {
                    Toast.makeText(context, getString(R.string.conenction_disconnected_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
        vvCartoon = findViewById(R.id.vvCartoon);
        tvPleaseWait = findViewById(R.id.tvPleaseWait);
        llLoading = findViewById(R.id.llLoading);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (!getIntent().hasExtra(URL)) {
            finish();
            return;
        }

        // After two seconds the please-wait text is shown, whether or not playback has started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvPleaseWait.setVisibility(View.VISIBLE);
            }
        }, 2000);

        String url = getIntent().getStringExtra(URL);

        // A URL extra that is present but null or empty ends the activity like a missing extra,
        // but adds a toast.
        if (url == null || url.length() == 0) {
            Toast.makeText(this, "Try Any Other video, we can't play this video", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Uri uri = Uri.parse(url);

        // The thumbnail fills tempImage while the video loads and is hidden together with the
        // loading panel.
        String thumbnailURL = getIntent().getStringExtra("thumbnail");

        if (thumbnailURL != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(Uri.parse(thumbnailURL))
                    .into(tempImage);
        }

        MediaController mediaController = new MediaController(this);

        mediaController.setAnchorView(vvCartoon);

        vvCartoon.setVideoURI(uri);
        vvCartoon.requestFocus();
        vvCartoon.setMediaController(mediaController);
        // start may be called before the video is prepared; VideoView defers it until preparation
        // finishes.
        vvCartoon.start();

        // VideoView's setOnInfoListener exists only from API 17, so below that neither the loading
        // panel is hidden here nor the error listener installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            vvCartoon.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.setOnErrorListener(VideoPlayerActivity.this);

                    // Runs the first time an info event arrives while the player is playing; the
                    // visibility check makes later events skip it.
                    if (mediaPlayer.isPlaying() && llLoading.getVisibility() == View.VISIBLE) {
                        llLoading.setVisibility(View.GONE);
                        tempImage.setVisibility(View.GONE);
                    }

                    // Returning true marks the event as handled; unlisted codes fall through to
                    // false.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        //Buffering
                        return true;
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        //Finished buffering
                        return true;
                    } else if (what == MediaPlayer.MEDIA_ERROR_IO ||
                            what == MediaPlayer.MEDIA_ERROR_MALFORMED ||
                            what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED ||
                            what == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        Toast.makeText(VideoPlayerActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback paused in onPause; on the first resume it repeats the start from
        // onCreate.
        vvCartoon.start();
        // A fresh interstitial is requested on every resume, so one may be ready for
        // onBackPressed.
        AdUtils.requestNewInterstitial(this, interstitialAd);
        IntentFilter filter = new IntentFilter(NetworkConnectionManager.CONNECTION);
        // Filtered on CONNECTION, so this receiver hears the relayed intent rather than the
        // original broadcast.
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        vvCartoon.pause();
        // Paired with the registration in onResume; unregistering a receiver that is not
        // registered throws, so the two calls must stay balanced.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // finish waits for the ad to close, so the user sees the ad before the player goes
            // away.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false lets the framework also call the completion listener; the activity is
        // closing either way.
        finish();
        return false;
    }
}
