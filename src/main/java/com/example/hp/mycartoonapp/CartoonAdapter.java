/*
 * Binds a list of CartoonModel entries to RecyclerView rows, each showing the title, the view
 * count and a thumbnail loaded with Glide. Rows are inflated from list_item and wrapped in
 * CartoonViewHolder. Binding reads the entry at the row's position, starts an asynchronous image
 * load whose listener hides the row's progress bar, and attaches a click handler. Clicks go to the
 * RecyclerItemClickListener given at construction, together with the row position and the entry's
 * thumbnail URL, so the caller can index the same list it passed in.
 */
package com.example.hp.mycartoonapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.hp.mycartoonapp.interfaces.RecyclerItemClickListener;

import java.util.List;

public class CartoonAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    private Activity context;
    /**
     * Held by reference, so changes the caller makes to these entries appear when their rows are
     * bound again.
     */
    private List<CartoonModel> cartoonModels;
    private RecyclerItemClickListener listener;
    private int imageVar;

    CartoonAdapter(List<CartoonModel> cartoonModels, Activity context, RecyclerItemClickListener listener,
                   int imageVar) {
        this.cartoonModels = cartoonModels;
        this.context = context;
        this.listener = listener;
        this.imageVar = imageVar;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item, viewGroup, false);
        return new CartoonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, final int position) {
        // Every holder comes from onCreateViewHolder, which only ever creates CartoonViewHolder,
        // so the cast holds.
        final CartoonViewHolder holder = (CartoonViewHolder) recyclerViewHolder;
        final CartoonModel data = cartoonModels.get(position);
        holder.name_tv.setText(data.getTitle());
        // String.valueOf is needed because a number passed to setText would be read as a string
        // resource id.
        holder.tvViewsCount.setText(String.valueOf(data.getView()));
        // The splash drawable fills the image view until the bitmap arrives or the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.splash);
        Glide.with(context)
                .asBitmap()
                .apply(options)
                .load(Uri.parse(data.getThumbnail()))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        holder.ivProgressBar.setVisibility(View.GONE);
                        // Both callbacks return false, so Glide still applies the result or its
                        // failure handling to the target; the listener only hides the spinner
                        // either way.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        holder.ivProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.ivListItem);

        // position is the place in the list this adapter was given, fixed at bind time.
        // VideosActivity indexes its sorted list with it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, view, data.getThumbnail());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return cartoonModels == null ? 0 : cartoonModels.size();
    }

    class CartoonViewHolder extends RecyclerView.ViewHolder {
        private TextView name_tv;
        private TextView tvViewsCount;
        private ImageView ivListItem;
        private ProgressBar ivProgressBar;

        CartoonViewHolder(View view) {
            super(view);
            name_tv = view.findViewById(R.id.name_tv);
            // The title colour is forced to white in code, over any colour set in the layout.
            name_tv.setTextColor(Color.parseColor("#ffffff"));
            tvViewsCount = view.findViewById(R.id.tvViewsCount);
            ivListItem =  view.findViewById(R.id.ivListItem);
            ivProgressBar =  view.findViewById(R.id.ivProgressBar);
        }
    }
}
