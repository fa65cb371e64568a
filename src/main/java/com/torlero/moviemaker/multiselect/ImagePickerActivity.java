/*
 * Copies the incoming selection, opens the system content chooser once, and on its answer appends
 * the chosen URIs, publishes the list to SplashActivity.selectedImageUris and returns it; a cancel
 * returns RESULT_CANCELED and leaves the shared list unchanged.
 */
package com.torlero.moviemaker.multiselect;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torlero.moviemaker.SplashActivity;

import java.util.ArrayList;

/**
 * Lets the user add several images to the selection given under "image_uris", through the
 * system's chooser, and returns the whole selection under "image_uris".
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGES = 1;
    private static PickerOptions pickerOptions;
    private ArrayList<Uri> selection;

    public static void setPickerOptions(PickerOptions options) {
        pickerOptions = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Uri> given = getIntent().getParcelableArrayListExtra("image_uris");
        // Works on a copy, so the caller's list is only replaced when the pick succeeds.
        selection = given != null ? new ArrayList<>(given) : new ArrayList<Uri>();
        // After a recreation the chooser is already open and its result still arrives here, so it
        // is not launched twice.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select images"), REQUEST_IMAGES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGES) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ClipData clipData = data.getClipData();
        // Several picks arrive as ClipData, a single one as data; with [1] given and 2 and 3
        // picked, the result is [1, 2, 3].
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                selection.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            selection.add(data.getData());
        }
        SplashActivity.selectedImageUris = selection;
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("image_uris", selection));
        finish();
    }
}
