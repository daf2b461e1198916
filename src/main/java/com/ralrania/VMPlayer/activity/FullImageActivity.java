/*
 * Shows one image full screen and lets the user step backward and forward through a list of image
 * files with two buttons. onCreate reads the starting path, the start index and the file list from
 * the launching intent's extras and shows that path. Both click handlers then share
 * currentPosition: each moves it one step with wrap-around and shows the file at the new index.
 */
package com.ralrania.VMPlayer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralrania.VMPlayer.R;

import java.io.File;
import java.util.ArrayList;

public class FullImageActivity extends AppCompatActivity {

    ArrayList<File> imageList;
    String imagePath;
    ImageView imageView;
    FloatingActionButton previousButton;
    FloatingActionButton nextButton;
    /**
     * Index into imageList. It starts from the "pos" extra, which defaults to 0, and only the two
     * button handlers change it.
     */
    int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        imageView = findViewById(R.id.fullImageViewId);
        previousButton = findViewById(R.id.previoursfabId);
        nextButton = findViewById(R.id.nextfabId);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            // GridActivity puts its ArrayList<File> under the "imageList" key, so the cast here
            // matches what that caller sends.
            imageList = (ArrayList<File>) bundle.getSerializable("imageList");
            currentPosition = bundle.getInt("pos", 0);
            imagePath = bundle.getString("image");
        }

        // The first image is shown from the "image" path string, not from imageList at
        // currentPosition; GridActivity sends the same file through both extras.
        imageView.setImageURI(Uri.parse(imagePath));
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Wraps around to the last image when stepping back from the first one
                currentPosition = currentPosition - 1 < 0 ? imageList.size() - 1 : currentPosition - 1;
                imageView.setImageURI(Uri.parse(imageList.get(currentPosition).toString()));
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Modulo wraps forward past the end. With 5 images at index 4, (4 + 1) % 5 = 0,
                // which goes back to the first image.
                currentPosition = (currentPosition + 1) % imageList.size();
                imageView.setImageURI(Uri.parse(imageList.get(currentPosition).toString()));
            }
        });
    }
}
