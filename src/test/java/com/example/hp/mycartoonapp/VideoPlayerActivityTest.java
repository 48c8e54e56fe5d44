/*
 * Drives VideoPlayerActivity under Robolectric with intents built here, and checks what it plays,
 * how it answers the video view's info and error events, what back does, and how it reacts when
 * the network goes. Each test builds its activity through player and then idles the main looper by
 * hand, because work posted there, such as the interstitial's close, runs only when the looper is
 * idled. network changes what the connectivity service reports and broadcasts the connectivity
 * action, so the activity can react to the change. Glide is torn down after every test.
 */
package com.example.hp.mycartoonapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private static final String URL = "http://localhost/videos/space-cats.mp4";

    @After
    public void stopGlide() {
        // A load that a test left running would hold the next test's load of the same thumbnail.
        Glide.tearDown();
    }

    /**
     * setup creates, starts, resumes and shows the activity before returning it, so an activity
     * that finishes during creation is still returned, already finishing; the refusal tests rely
     * on that.
     */
    private static ActivityController<VideoPlayerActivity> player(Intent intent) {
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    /**
     * The thumbnail points at the app's own splash drawable, so Glide can load it with no network.
     */
    private static Intent video() {
        return new Intent().putExtra(VideoPlayerActivity.URL, URL)
                .putExtra("thumbnail", "android.resource://com.example.hp.mycartoonapp/drawable/splash");
    }

    /**
     * With true, the active network is left as it is and the broadcast only reports the current
     * state; with false, it is cleared first, so getActiveNetworkInfo returns null. The idle
     * delivers the broadcast before the caller checks the activity.
     */
    private static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!connected) {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void playsTheUrlAndHandlesItsEvents() throws Exception {
        // Right after setup, the video view already holds the intent's URL, has been started and
        // has a media controller. mMediaController is read by reflection.
        ActivityController<VideoPlayerActivity> controller = player(video());
        VideoPlayerActivity activity = controller.get();
        VideoView video = activity.findViewById(R.id.vvCartoon);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(URL, shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));
        View pleaseWait = activity.findViewById(R.id.tvPleaseWait);
        assertEquals(View.GONE, pleaseWait.getVisibility());
        ImageView thumbnail = activity.findViewById(R.id.temp);
        // Glide decodes on its own threads, so each round idles the looper to deliver a finished
        // load and then sleeps for real. The loop stops at the first drawable or after 100 rounds,
        // about five seconds, and the assert below reports a timeout.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
        assertNotNull(thumbnail.getDrawable());
        // The please-wait text was gone after setup and is visible after two seconds of looper
        // time, so it is shown by scheduled work, not at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, pleaseWait.getVisibility());

        // The info listener is taken by reflection and called directly with a fresh MediaPlayer,
        // because nothing plays here to raise these events.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        MediaPlayer mediaPlayer = new MediaPlayer();
        View loading = activity.findViewById(R.id.llLoading);
        assertTrue(info.onInfo(mediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0));
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The player is set to STARTED before rendering starts. That event returns false and hides
        // both the loading view and the thumbnail, while buffering start and end return true. An
        // IO error code sent as info also returns true and shows general_error.
        shadowOf(mediaPlayer).setState(ShadowMediaPlayer.State.STARTED);
        assertFalse(info.onInfo(mediaPlayer, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, thumbnail.getVisibility());
        assertTrue(info.onInfo(mediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0));
        assertTrue(info.onInfo(mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0));
        assertEquals(activity.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the activity pauses and restarts the video view.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // An unknown error reported through the media player's error listener leaves the activity
        // finishing.
        shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesWhatCannotPlay() {
        // An activity is refused in three ways, each finishing during setup: with no URL extra,
        // with an empty URL, which also shows the fixed toast, and with no network, which shows
        // internet_unavailable.
        assertTrue(player(new Intent()).get().isFinishing());

        assertTrue(player(new Intent().putExtra(VideoPlayerActivity.URL, "")).get().isFinishing());
        assertEquals("Try Any Other video, we can't play this video", ShadowToast.getTextOfLatestToast());

        network(false);
        VideoPlayerActivity offline = player(video()).get();
        assertTrue(offline.isFinishing());
        assertEquals(offline.getString(R.string.internet_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsLoadedInterstitialFirst() {
        VideoPlayerActivity activity = player(video()).get();
        // The click shows the interstitial instead of finishing. show posts the ad's close to the
        // main looper, so the activity finishes only after idle delivers that close.
        activity.findViewById(R.id.ivBack).performClick();
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        VideoPlayerActivity another = player(video()).get();
        // The first back uses up this activity's ad. Its close is still waiting on the looper when
        // the second back arrives.
        another.onBackPressed();
        // The interstitial is used up: the second back finishes at once.
        another.onBackPressed();
        assertTrue(another.isFinishing());
    }

    @Test
    public void leavesWhenTheNetworkGoesWhileInFront() {
        ActivityController<VideoPlayerActivity> controller = player(video());
        // A broadcast while connected leaves the activity running.
        network(true);
        assertFalse(controller.get().isFinishing());

        // While paused, the loss of the network is ignored.
        controller.pause();
        network(false);
        assertFalse(controller.get().isFinishing());

        controller.resume();
        // The network is already cleared, so this call only broadcasts again, now while resumed.
        // That finishes the activity with conenction_disconnected_error.
        network(false);
        assertTrue(controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.conenction_disconnected_error),
                ShadowToast.getTextOfLatestToast());
    }
}
