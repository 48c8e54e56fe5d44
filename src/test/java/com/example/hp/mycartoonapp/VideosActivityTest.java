/*
 * Drives VideosActivity, the cartoon list, under Robolectric against the JSON tree that
 * FirebaseDatabase reads in this process. The tests check row order and counts, how the endpoint
 * is chosen, failed and empty reads, the offline toast, taps that show an interstitial before
 * starting VideoPlayerActivity and storing a view count, and the share and rate buttons. Before
 * each test the shipped data file is copied to a temporary file and firebase.data points at it.
 * open runs setup and idles so the posted read has filled the list, and rows lays the RecyclerView
 * out by hand so its row views exist.
 */
package com.example.hp.mycartoonapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

    private static final String SPLASH = "android.resource://com.example.hp.mycartoonapp/drawable/splash";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;

    @Before
    public void copyDatabase() throws Exception {
        // Each test reads its own copy of the shipped data, so that counts written by one stay there.
        data = folder.newFile("data.json");
        Files.write(data.toPath(), Files.readAllBytes(Paths.get("stubs/firebase-data.json")));
        // root() parses again whenever this path differs from loadedFrom. Each test's temporary
        // file has a new path, so counts written in memory by an earlier test are dropped.
        System.setProperty("firebase.data", data.getPath());
    }

    @After
    public void shippedDatabase() {
        // With the property cleared, root() reads the shipped file path again.
        System.clearProperty("firebase.data");
        // A load that a test left running would hold the next test's load of the same thumbnail.
        Glide.tearDown();
    }

    /**
     * setup posts the database read, and this idle runs its callback, so the list has its adapter,
     * or none after a failed read, before the caller looks.
     */
    private static VideosActivity open(Intent intent) {
        VideosActivity activity = Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Nothing lays out the window here, and RecyclerView creates row views only during layout. So
     * the list is measured and laid out at 320 by 2000 pixels, tall enough for the three rows
     * these tests expect. Each row reads as title, a space, then the count, e.g. "Space Cats 42".
     */
    private static List<String> rows(VideosActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_Cartoon);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.name_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvViewsCount)).getText());
        }
        return rows;
    }

    /**
     * The position is a child index after layout, which in the unscrolled list is the row's place
     * from the top.
     */
    private static View row(VideosActivity activity, int position) {
        rows(activity);
        return ((RecyclerView) activity.findViewById(R.id.rv_Cartoon)).getChildAt(position);
    }

    /**
     * Thumbnails load on Glide's threads, so each round idles and then sleeps for real until row
     * 0's progress bar is gone, at most 100 rounds. Every laid-out row must then have hidden its
     * progress bar, whether its load worked or failed.
     */
    private static void waitForThumbnails(VideosActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && row(activity, 0).findViewById(R.id.ivProgressBar).getVisibility() != View.GONE; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView list = activity.findViewById(R.id.rv_Cartoon);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.ivProgressBar).getVisibility());
        }
    }

    /**
     * The values come in stored order, not display order, so they show which stored record a write
     * changed. The idle delivers the posted read before the list is returned.
     */
    private static List<Integer> storedViews(String endpoint) {
        final List<Integer> views = new ArrayList<>();
        FirebaseUtils.getAllCartoonsList(endpoint, cartoons -> {
            for (CartoonModel cartoon : cartoons) {
                views.add(cartoon.getView());
            }
        });
        shadowOf(getMainLooper()).idle();
        return views;
    }

    /**
     * Nothing is broadcast: this changes only what the next connectivity check sees, so it must
     * run before the activity opens.
     */
    private static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void showsGeneralLeastViewedFirst() throws Exception {
        // The rows are sorted by ascending count, 7, 19, 42, while storedViews shows the stored
        // order 42, 7, 19.
        VideosActivity activity = open(new Intent());
        assertEquals(Arrays.asList("Robot Garden 7", "Dragon School 19", "Space Cats 42"), rows(activity));
        assertEquals(Color.WHITE, ((TextView) row(activity, 0).findViewById(R.id.name_tv)).getCurrentTextColor());
        waitForThumbnails(activity);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void spinnerHidesWhenThumbnailFails() throws Exception {
        // The copy is overwritten before open, the test's first read, so root() parses this one
        // record. Its thumbnail names a drawable the test expects not to load, and the progress
        // bar must still hide.
        Files.write(data.toPath(), ("{\"General\": [{\"title\": \"Lost\", \"view\": 1, \"thumbnail\": \""
                + SPLASH.replace("splash", "none") + "\"}]}").getBytes());
        waitForThumbnails(open(new Intent()));
    }

    @Test
    public void endpointNeedsBothExtras() {
        Intent classics = new Intent().putExtra(VideosActivity.END_POINT, "Classics");
        // END_POINT alone still gives three rows. putExtra adds picture to the same intent, and
        // only then does the list switch to the one Classics record.
        assertEquals(3, rows(open(classics)).size());
        assertEquals(Arrays.asList("Old Mill Tales 3"), rows(open(classics.putExtra("picture", 2))));
    }

    @Test
    public void failedOrEmptyReads() {
        Intent missing = new Intent().putExtra(VideosActivity.END_POINT, "Nothing").putExtra("picture", 2);
        // A missing key makes child() return null, so the snapshot has no children and the list
        // has zero rows.
        assertEquals(0, rows(open(missing)).size());

        // A file that was never created makes root() catch the IOException and return null, so
        // every read is cancelled. The activity sets no adapter, and the callback gets null for
        // General, the empty endpoint and null alike. The three reads are all posted and delivered
        // by one idle.
        System.setProperty("firebase.data", new File(folder.getRoot(), "absent.json").getPath());
        assertNull(((RecyclerView) open(new Intent()).findViewById(R.id.rv_Cartoon)).getAdapter());
        List<Object> results = new ArrayList<>();
        for (String endpoint : Arrays.asList("General", "", null)) {
            FirebaseUtils.getAllCartoonsList(endpoint, cartoons -> results.add(cartoons == null ? "null" : cartoons));
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("null", "null", "null"), results);
    }

    @Test
    public void warnsWhenOffline() {
        offline();
        open(new Intent());
        // The offline toast shows when the activity opens with no active network.
        assertEquals("Network Not Connected!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapShowsInterstitialThenOpensPlayerAndCountsTheView() {
        VideosActivity activity = open(new Intent());
        // Row 0 is Robot Garden, child 1 of the unsorted list.
        row(activity, 0).performClick();
        // Nothing has started yet because the click showed the interstitial. The idle delivers its
        // posted close, and then the player intent carries the tapped row's URL and thumbnail.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://localhost/videos/robot-garden.mp4", player.getStringExtra(VideoPlayerActivity.URL));
        assertEquals(SPLASH, player.getStringExtra("thumbnail"));

        // The tapped row now shows 8 and stays first, since 8 is still the smallest count. The
        // stored order shows that the write went to the second record of General.
        assertEquals("Robot Garden 8", rows(activity).get(0));
        assertEquals(Arrays.asList(42, 8, 19), storedViews("General"));
    }

    @Test
    public void missingChildWritesNothing() {
        List<Boolean> results = new ArrayList<>();
        // General holds three records, so child index 7 is past the array's size and child() finds
        // nothing. The callback gets false, and the counts stay 42, 7, 19.
        FirebaseUtils.updateViewCount("General", "7", results::add);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(false), results);
        assertEquals(Arrays.asList(42, 7, 19), storedViews("General"));
    }

    @Test
    public void eachResumeRequestsAnInterstitial() {
        ActivityController<VideosActivity> controller = Robolectric.buildActivity(VideosActivity.class).setup();
        VideosActivity activity = controller.get();
        shadowOf(getMainLooper()).idle();
        // The ad is read by reflection to check that its unit id comes from the string resource.
        InterstitialAd interstitialAd = ReflectionHelpers.getField(activity, "interstitialAd");
        assertEquals(activity.getString(R.string.interstitial_ad_id), interstitialAd.getAdUnitId());

        row(activity, 0).performClick();
        shadowOf(getMainLooper()).idle();
        // The player started by the first tap is cleared, so the next check sees only the second
        // tap's start.
        shadowOf(activity).clearNextStartedActivities();
        // The ad is used up: the player starts at once.
        row(activity, 0).performClick();
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A unit id set now survives pause and resume, so resuming keeps the same ad. It loads
        // again, though: the next tap is held for the ad and nothing starts.
        interstitialAd.setAdUnitId("kept");
        controller.pause().resume();
        assertEquals("kept", interstitialAd.getAdUnitId());
        row(activity, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bothScreensShowTheBanner() {
        // The player is built with only a URL here, with no thumbnail extra.
        assertEquals(View.VISIBLE, open(new Intent()).findViewById(R.id.adView).getVisibility());
        Intent video = new Intent().putExtra(VideoPlayerActivity.URL, "http://localhost/videos/space-cats.mp4");
        assertEquals(View.VISIBLE, Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get()
                .findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void shareSendsStoreLink() {
        VideosActivity activity = open(new Intent());
        // Both buttons live in the action bar's custom view. Share sends plain text that ends with
        // the app's store page link.
        View share = activity.getSupportActionBar().getCustomView().findViewById(R.id.share_btn);
        assertTrue(share.isShown());
        share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.sample.player"));
    }

    @Test
    public void rateOpensMarketElseStorePage() {
        VideosActivity activity = open(new Intent());
        View rate = activity.getSupportActionBar().getCustomView().findViewById(R.id.rate_btn);
        assertTrue(rate.isShown());
        rate.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.sample.player"), market.getData());
        // The first rate intent opens a market URI, with no-history and multiple-task flags.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, market.getFlags());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.sample.player"));
        // checkActivities(true) makes any intent that nothing resolves fail to start. Only the web
        // page is registered, so the market intent fails and the test expects the activity to open
        // the page instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);
        rate.performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
