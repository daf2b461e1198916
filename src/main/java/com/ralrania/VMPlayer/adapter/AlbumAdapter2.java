/*
 * Lists songs in song_item rows. On a tap it hands this same list to MusicPlayerActivity, so
 * playback and next/previous run over exactly the rows shown.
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
import com.ralrania.VMPlayer.activity.MusicPlayerActivity;

import java.util.ArrayList;

/**
 * One row per song, showing title and artist; a tap plays this list from that song.
 */
public class AlbumAdapter2 extends RecyclerView.Adapter<AlbumAdapter2.SongViewHolder> {
    Context context;
    /**
     * Kept by reference, and later passed on by reference.
     */
    ArrayList<Song> songs;

    public AlbumAdapter2(Context context, ArrayList<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, since RecyclerView attaches the row itself.
        return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.song_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        holder.title.setText(songs.get(position).getTitle());
        holder.artist.setText(songs.get(position).getArtist());
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        TextView title, artist;

        public SongViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.song_title);
            artist = itemView.findViewById(R.id.song_artist);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assigns the list itself, not a copy, so the player walks this list. For
                    // example, tapping the third row passes position 2, and next then moves to row
                    // four.
                    MusicPlayerActivity.musicFiles = songs;
                    Intent intent = new Intent(context, MusicPlayerActivity.class);
                    intent.putExtra("position", getAdapterPosition());
                    context.startActivity(intent);
                }
            });
        }
    }
}
