/*
 * Shows the albums in HomeActivity's static albumList as a two-column grid of AlbumAdapter items.
 * Attaching to a host that does not implement OnFragmentInteractionListener throws a
 * RuntimeException that names the host.
 */
package com.ralrania.VMPlayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.activity.HomeActivity;
import com.ralrania.VMPlayer.adapter.AlbumAdapter;

public class AlbumFragment extends Fragment {
    private OnFragmentInteractionListener listener;
    View rootView;
    RecyclerView recyclerView;
    AlbumAdapter albumAdapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_album, container, false);

        recyclerView = rootView.findViewById(R.id.RecyclerView);
        // With an empty albumList, no adapter or layout manager is set, so the grid stays blank.
        // The list is read only here, so albums added later appear only once the view is created
        // again.
        if(HomeActivity.albumList.size() >=1)
        {
            albumAdapter = new AlbumAdapter(getContext(), HomeActivity.albumList);
            recyclerView.setAdapter(albumAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));}

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Has no methods, and is only used as the type checked and stored in listener.
     */
    public interface OnFragmentInteractionListener {

    }
}
