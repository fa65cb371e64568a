/*
 * Binds a list of MediaItem to cards inflated from item_media: ViewHolder looks up the icon and
 * name views once per card, onBindViewHolder fills them, loads the icon URL through Glide, and
 * makes the card open the item's link.
 */
package com.torlero.moviemaker.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torlero.moviemaker.R;
import com.torlero.moviemaker.common.MediaItem;

import java.util.ArrayList;

/**
 * Shows a list of apps, each with its icon and name; tapping one opens its link.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<MediaItem> mediaItems;

    public MediaAdapter(Context context, ArrayList<MediaItem> mediaItems) {
        this.context = context;
        // Kept by reference: getItemCount reads its live size, so a caller that changes the list
        // must notify the adapter.
        this.mediaItems = mediaItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card itself; the parent only
        // supplies layout parameters.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MediaItem mediaItem = mediaItems.get(position);
        holder.name.setText(mediaItem.getName());
        Glide.with(context).load(mediaItem.getIconUrl()).into(holder.icon);
        // Set on every bind because holders are reused for other positions; the listener captures
        // this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The link is parsed as any URI; when no app can open it, the user gets a
                    // toast instead of a crash.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mediaItem.getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            name = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
