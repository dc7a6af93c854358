/*
 * Shows the image file whose path arrives in the "imageUrl" extra, as GhostPhotoActivity sends it,
 * and on a tap offers that file to other apps through the system chooser.
 */
package com.pelrario.ghostdetectorprank;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved image and shares it with other apps.
 */
public class SharingActivity extends AppCompatActivity {

    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);
        // The extra must be present; new File throws a NullPointerException on a null path.
        imageFile = new File(getIntent().getStringExtra("imageUrl"));
        ((ImageView) findViewById(R.id.image_shared)).setImageURI(Uri.fromFile(imageFile));
    }

    public void onClickShare(View v) {
        // Other apps get a content URI from FileProvider, not the file path; the authority must
        // match a provider declared for this package.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the URI without storage access of its own.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
