/*
 * Shows one thumbnail cell per video file path, building the thumbnail from the file each time a
 * cell is bound.
 */
package com.ralrania.VMPlayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrania.VMPlayer.R;

import java.util.ArrayList;

/**
 * One cell per status video, showing its thumbnail, or the placeholder when it has none.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {
    Context context;
    /**
     * Paths to video files; the list is kept, not copied.
     */
    ArrayList<String> videoPaths;

    public StatusAdapter(Context context, ArrayList<String> videoPaths) {
        this.context = context;
        this.videoPaths = videoPaths;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusViewHolder(LayoutInflater.from(context).inflate(R.layout.status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        // The thumbnail is decoded on every bind, on the calling thread, so scrolling back to a
        // cell decodes it again.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPaths.get(position), MediaStore.Video.Thumbnails.MINI_KIND);
        // Both branches set an image, so a recycled cell never keeps the previous video's
        // thumbnail.
        if (thumbnail != null)
            holder.thumbnail.setImageBitmap(thumbnail);
        else
            holder.thumbnail.setImageResource(R.drawable.ic_status_video);
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public StatusViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.status_thumbnail);
        }
    }
}
