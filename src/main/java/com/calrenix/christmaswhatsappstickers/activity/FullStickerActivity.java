package com.calrenix.christmaswhatsappstickers.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrenix.christmaswhatsappstickers.R;

/**
 * Shows one sticker full screen, from the asset URI in the extra DOWNLOAD_STICKER.
 */
public class FullStickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sticker);

        ImageView ivFullSticker = findViewById(R.id.ivFullSticker);
        // Glide loads off the main thread, so the view is still empty when onCreate returns.
        Glide.with(this).load(Uri.parse(getIntent().getStringExtra("DOWNLOAD_STICKER"))).into(ivFullSticker);
    }
}
