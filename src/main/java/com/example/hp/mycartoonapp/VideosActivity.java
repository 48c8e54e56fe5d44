/*
 * Lists the cartoons stored under one database endpoint, sorted by view count, and opens the
 * player for a tapped entry. The endpoint and a picture value come from the launching intent, with
 * General as the fallback endpoint. The list is fetched once in initView, copied and sorted
 * ascending, and the sorted copy backs the adapter. A tap indexes the sorted copy, opens
 * VideoPlayerActivity through the interstitial and raises that entry's count in the database,
 * refreshing the in-memory count and row on success. The toolbar's share and rate buttons open a
 * share sheet and a store page.
 */
package com.example.hp.mycartoonapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.hp.mycartoonapp.interfaces.Callback;
import com.example.hp.mycartoonapp.interfaces.RecyclerItemClickListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideosActivity extends AppCompatActivity implements RecyclerItemClickListener, View.OnClickListener {

    public static final String END_POINT = "END_POINT";
    private RecyclerView rv_Cartoon;
    /**
     * Kept in the order received, which onItemClick needs to map an entry back to its child key.
     */
    private List<CartoonModel> cartoonModels = new ArrayList<>();
    /**
     * Null until the first successful load; the adapter and onItemClick both read this same list.
     */
    private List<CartoonModel> sortedCartoonModels;
    /**
     * Used when the intent lacks either of the two extras.
     */
    private String endpoint = "General";
    /**
     * Stays 0 unless both extras are present.
     */
    int imageVarToSend;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_activiy);
        interstitialAd = new InterstitialAd(this);
        AdUtils.loadBannerAd(this);
        initView();
        // Only warns; initView has already started the load even when offline.
        checkInternet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdUtils.requestNewInterstitial(this, interstitialAd);
    }

    private void checkInternet() {
        if (!ConnectionUtils.networkConnected(this)) {
            Toast.makeText(this, "Network Not Connected!", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(R.layout.toolbar);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            View view = getSupportActionBar().getCustomView();
            view.findViewById(R.id.share_btn).setOnClickListener(this);
            view.findViewById(R.id.rate_btn).setOnClickListener(this);
        }


        rv_Cartoon = findViewById(R.id.rv_Cartoon);
        // Both extras must be present; with only one, neither is read.
        if (getIntent().hasExtra(END_POINT) && getIntent().hasExtra("picture")) {
            imageVarToSend = getIntent().getIntExtra("picture", 1);
            endpoint = getIntent().getStringExtra(END_POINT);
        }
        rv_Cartoon.setLayoutManager(new LinearLayoutManager(this));
        // Until this callback delivers data, the RecyclerView has no adapter and shows nothing.
        FirebaseUtils.getAllCartoonsList(endpoint, new Callback<List<CartoonModel>>() {
            @Override
            public void call(List<CartoonModel> cartoons) {
                // A null list means the load failed
                if (cartoons == null) {
                    return;
                }
                cartoonModels = cartoons;
                // The copy is sorted so cartoonModels keeps the database order.
                sortedCartoonModels = new ArrayList<>(cartoonModels);
                Collections.sort(sortedCartoonModels, new Comparator<CartoonModel>() {
                    @Override
                    public int compare(CartoonModel cartoonModel, CartoonModel t1) {
                        // Ascending order: counts 5, 2, 9 become 2, 5, 9.
                        return cartoonModel.getView().compareTo(t1.getView());
                    }
                });
                rv_Cartoon.setAdapter(new CartoonAdapter(sortedCartoonModels, VideosActivity.this,
                        VideosActivity.this, imageVarToSend));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_btn:
                invokeShareIntent();
                break;

            case R.id.rate_btn:
                invokeRateUsIntent();
                break;
        }
    }

    private void invokeShareIntent() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this new app at: https://play.google.com/store/apps/details?id=com.sample.player");
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    private void invokeRateUsIntent() {
        Uri uri = Uri.parse("market://details?id=com.sample.player");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY drops the store activity from the back stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // If no app handles market URIs, the same listing opens as a web page instead.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.sample.player")));
        }
    }

    @Override
    public void onItemClick(int position, View view, String thumbnail) {
        // position indexes the sorted list, the same list the adapter was built from.
        final CartoonModel data = sortedCartoonModels.get(position);
        Intent intentPlayVideo = new Intent(this, VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.URL, data.getVideoUrl())
                .putExtra("thumbnail", thumbnail);

        // Starts the player at once, or after the interstitial closes if one is loaded.
        AdUtils.showAdAndMoveForward(this, interstitialAd, intentPlayVideo);

        // The position in the unsorted list is the child key in the database
        final int pos = cartoonModels.indexOf(data);
        // For example, if sorting moved an item from index 3 to 0, position is 0 and pos is 3, so
        // child "3" is updated.
        FirebaseUtils.updateViewCount(endpoint, String.valueOf(pos), new Callback<Boolean>() {
            @Override
            public void call(Boolean value) {
                if (value != null && value) {
                    // Mirrors the database increment in memory, so the row shows the new count
                    // without a reload.
                    data.setView(data.getView() + 1);
                    // position is the sorted index, which matches the adapter's row.
                    rv_Cartoon.getAdapter().notifyItemChanged(position);
                } else {
                    Log.e("error","Could not Update View Counter");
                }
            }
        });
    }
}
