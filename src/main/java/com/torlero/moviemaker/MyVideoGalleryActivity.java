/*
 * Builds two parallel lists from the output folder, the files and their names, shows the names in
 * a ListView, and on a tap plays the file at the same position through any app that handles video.
 */
package com.torlero.moviemaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.torlero.moviemaker.common.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * My Creation: lists the finished videos in the output folder; tapping one plays it.
 */
public class MyVideoGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_gallery);
        // listFiles returns null when the folder is missing or unreadable; the lists then stay
        // empty and the empty view shows.
        File[] files = new File(AppConfig.rootPath + "/" + AppConfig.appFolder + "/" + AppConfig.outputFolder).listFiles();
        final ArrayList<File> videos = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (files != null) {
            // Sorts by path, so a.mp4 comes before b.mp4; a position in the list is then also the
            // index into videos.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are left out of both lists, which keeps the two lists aligned.
                if (file.isFile()) {
                    videos.add(file);
                    names.add(file.getName());
                }
            }
        }
        ListView videoListView = (ListView) findViewById(R.id.lvVideos);
        videoListView.setEmptyView(findViewById(R.id.tvNoVideos));
        videoListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(videos.get(position)), "video/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MyVideoGalleryActivity.this, "No app can play this video", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
