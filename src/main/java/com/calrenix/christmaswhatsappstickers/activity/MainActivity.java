/*
 * Fills two three-column vertical grids with the file names listed in asset folders "1" and "2",
 * giving each list to its own adapter, and sends the gallery button to SelctFromGallery. If
 * READ_EXTERNAL_STORAGE is already granted, the gallery opens at once. Otherwise the permission is
 * requested with code 100, and onRequestPermissionsResult opens the gallery once a grant comes
 * back.
 */
package com.calrenix.christmaswhatsappstickers.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.calrenix.christmaswhatsappstickers.R;
import com.calrenix.christmaswhatsappstickers.adapter.DownloadStickerAdapter;
import com.calrenix.christmaswhatsappstickers.adapter.StickersAdapter;

import java.io.IOException;

/**
 * The launcher: the stickers of asset folders "1" and "2" in two grids, and the way to the
 * gallery picker, which needs READ_EXTERNAL_STORAGE for its MediaStore query.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView rvStickers = findViewById(R.id.rvStickers);
        RecyclerView rvDownloadStickers = findViewById(R.id.rvDownloadStickers);
        rvStickers.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        rvDownloadStickers.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        // Both listings share one try, so if listing folder "1" throws, folder "2" is never listed
        // and neither grid gets an adapter; the screen then shows empty grids instead of crashing.
        try {
            rvStickers.setAdapter(new StickersAdapter(this, getAssets().list("1")));
            rvDownloadStickers.setAdapter(new DownloadStickerAdapter(this, getAssets().list("2")));
        } catch (IOException e) {
            Log.e("MainActivity", "Could not list the stickers", e);
        }

        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MainActivity.this, SelctFromGallery.class));
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before index 0 is read. The request code is not compared, so any granted first result
        // opens the gallery.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, SelctFromGallery.class));
        }
    }
}
