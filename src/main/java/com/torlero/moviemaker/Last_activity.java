/*
 * Exit confirmation screen whose result the caller reads: a three-column grid of
 * AppConfig.exitAppList through MediaAdapter, and two buttons that both close it.
 */
package com.torlero.moviemaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlero.moviemaker.adapter.MediaAdapter;
import com.torlero.moviemaker.common.AppConfig;

/**
 * The exit screen: it shows the exit app list and asks whether to exit. Yes returns RESULT_OK.
 */
public class Last_activity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);
        RecyclerView exitListView = (RecyclerView) findViewById(R.id.rvExitList);
        exitListView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter holds the shared list itself, so it shows whatever that list contains at
        // this moment.
        exitListView.setAdapter(new MediaAdapter(this, AppConfig.exitAppList));
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No leaves the result unset, so the caller receives RESULT_CANCELED.
        if (v.getId() == R.id.btnYes) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
