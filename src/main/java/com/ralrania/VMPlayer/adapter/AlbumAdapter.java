/*
 * Shows one album_item cell per entry. Each entry stands for an album, and only its album name is
 * shown and passed on when the cell is tapped.
 */
package com.ralrania.VMPlayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.Song;
import com.ralrania.VMPlayer.activity.AlbumDetails;

import java.util.ArrayList;

/**
 * One cell per album, showing its name; a tap opens AlbumDetails on that album.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    Context context;
    /**
     * The list is kept, not copied, so later changes to it show once the adapter is notified.
     */
    ArrayList<Song> albums;

    public AlbumAdapter(Context context, ArrayList<Song> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // the layout params.
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Only the album name is used; the representative song's title and artist are ignored.
        holder.albumName.setText(albums.get(position).getAlbum());
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumName = itemView.findViewById(R.id.album_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AlbumDetails.class);
                    // Uses getAdapterPosition at tap time rather than a bound index, so the album
                    // matches the cell's current place.
                    intent.putExtra("albumName", albums.get(getAdapterPosition()).getAlbum());
                    // Started from the adapter's context, with the name passed as the "albumName"
                    // extra.
                    context.startActivity(intent);
                }
            });
        }
    }
}
