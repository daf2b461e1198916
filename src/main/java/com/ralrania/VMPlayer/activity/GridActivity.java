/*
 * Scans external storage for image files, shows their paths in a three-column grid, and opens a
 * tapped image in FullImageActivity. onCreate prepares the RecyclerView and the path list, then
 * checkStoragePermission either loads at once or requests READ_EXTERNAL_STORAGE. When the request
 * is granted, onRequestPermissionsResult loads. loadImages fills imageFiles and imagePaths in the
 * same order, so a grid position can index imageFiles directly in onItemClick.
 */
package com.ralrania.VMPlayer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import android.support.v4.content.ContextCompat;

import com.ralrania.VMPlayer.GalleryAdapter;
import com.ralrania.VMPlayer.OnItemClickListener;
import com.ralrania.VMPlayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridActivity extends AppCompatActivity implements OnItemClickListener {


    /**
     * Result of the last scan. onItemClick reads it by grid position and passes the whole list on
     * to FullImageActivity.
     */
    ArrayList<File> imageFiles;
    /**
     * Path strings in the same order as imageFiles. loadImages appends to this list, so it must
     * already exist before loading starts.
     */
    List<String> imagePaths;
    RecyclerView recyclerView;
    GalleryAdapter imageAdapter;

    private void loadImages() {
        imageFiles = findImages(Environment.getExternalStorageDirectory());


        // Each pass adds one path and then attaches a fresh adapter with a 3-span
        // GridLayoutManager. If the scan finds no images, no adapter is set at all.
        for (int i = 0; i < imageFiles.size(); i++) {
            imagePaths.add(String.valueOf(imageFiles.get(i)));
            imageAdapter = new GalleryAdapter(imagePaths, GridActivity.this);
            recyclerView.setAdapter(imageAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

    }

    // Recursively collects image files from all non-hidden subdirectories
    private ArrayList<File> findImages(File file) {
        ArrayList<File> imageFile = new ArrayList<>();
        // listFiles returns null when the file is not a directory or cannot be read, for example
        // before storage access is granted. That case yields an empty list.
        File[] files = file.listFiles();
        if (files == null) {
            return imageFile;
        }

        for (File singleFile : files) {
            // Only hidden directories are skipped. A hidden file is still kept if its extension
            // matches.
            if (singleFile.isDirectory() && !singleFile.isHidden()) {
                imageFile.addAll(findImages(singleFile));
            } else {
                // The extension check is case-sensitive, so "photo.JPG" or ".jpeg" files are not
                // collected.
                if (singleFile.getName().endsWith(".jpg") ||
                        singleFile.getName().endsWith(".png") ||
                        singleFile.getName().endsWith(".webp")) {
                    imageFile.add(singleFile);
                }
            }
        }

        return imageFile;
    }

    void checkStoragePermission() {

        // Runtime permissions exist only from API 23 (M). On older versions the manifest grant
        // applies, so loading starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 123 is the value onRequestPermissionsResult switches on.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            } else {
                loadImages();
            }
        } else {
            loadImages();
        }
    }

    @Override
    public void onItemClick(int position) {
        Toast.makeText(this, "Postion: " + position, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(GridActivity.this, FullImageActivity.class);
        // Sends the tapped file's path, its index, and the entire list. ArrayList and File are
        // both Serializable, so the list can travel as one extra.
        intent.putExtra("image", String.valueOf(imageFiles.get(position)));
        intent.putExtra("pos", position);
        intent.putExtra("imageList", imageFiles);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        recyclerView = findViewById(R.id.recyclerView_gallery_images);
        // This list must be created before checkStoragePermission, because loading may run
        // synchronously from that call.
        imagePaths = new ArrayList<>();
        checkStoragePermission();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // grantResults is empty when the permission request is interrupted, so the length
                // check comes before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImages();
                } else {
                    Toast.makeText(this, "Please allow", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Codes other than 123 are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
