/*
 * Shows a list of image URI strings in a RecyclerView, one gallery_item row per entry, and reports
 * taps by position. onBindViewHolder parses the string at the bound position into a Uri for the
 * row's ImageView, and each holder's click handler passes its adapter position to the listener
 * given at construction.
 */
package com.ralrania.VMPlayer;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {
    /**
     * Kept by reference as passed in, so later edits to the caller's list change what getItemCount
     * and binding see.
     */
    List<String>items;
    OnItemClickListener listener;

    public GalleryAdapter(List<String> items,OnItemClickListener listener) {
        this.items = items;
        this.listener=listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item,parent,false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position)
    {
        holder.imageView.setImageURI(Uri.parse(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public class ImageViewHolder extends RecyclerView.ViewHolder {
           ImageView imageView;
           public ImageViewHolder(View itemView) {
               super(itemView);
               imageView=itemView.findViewById(R.id.imageViewID);
               itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is
                       // being removed or before layout, and that value is passed on unchanged.
                       listener.onItemClick(getAdapterPosition());

                   }
               });
           }
    }
}
