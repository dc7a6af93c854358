/*
 * Walks DCIM and Pictures recursively and keeps .jpg, .jpeg and .png files, ignoring case. Each
 * list row has the same index in the sorted images list, so a tap returns that row's file.
 */
package com.km.gallerywithstickerlibrary.gallery;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the maker's gallery library, which no registry serves. It lists the images in the
 * external storage's DCIM and Pictures folders, newest first, and returns the tapped one's path
 * in the extra "path".
 */
public class GalleryTabActivity extends ListActivity {

    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(GalleryConstants.EXTRA_TITLE));
        collect(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM));
        collect(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File image : images) {
            names.add(image.getName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("path", images.get(position).getAbsolutePath()));
        finish();
    }
}
