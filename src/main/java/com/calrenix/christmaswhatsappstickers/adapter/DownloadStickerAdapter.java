/*
 * Shows sticker images bundled under the assets folder "2" in a grid, and a tap opens
 * FullStickerActivity with that sticker's asset URI. Taps at positions divisible by five first try
 * an interstitial ad. If one is loaded, it is shown and the sticker opens only when it is
 * dismissed; otherwise a new ad is requested and the sticker opens at once. The ad is first
 * requested in the constructor, and it is requested again after each dismissal or miss.
 */
package com.calrenix.christmaswhatsappstickers.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calrenix.christmaswhatsappstickers.R;
import com.calrenix.christmaswhatsappstickers.activity.FullStickerActivity;

public class DownloadStickerAdapter extends RecyclerView.Adapter<DownloadStickerAdapter.MyViewHolder> {

    /**
     * Must be an Activity: onCreateViewHolder casts it to read the display size.
     */
    Context context;
    private int screenHeight, screenWidth;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Asset file names inside the "2" folder, indexed by adapter position.
     */
    String data[];
    /**
     * The single current ad; loadFbFullAd replaces it, so any listener always refers to whatever
     * object this field holds at the moment it is set.
     */
    private InterstitialAd interstitialAd;

    public DownloadStickerAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
        // Requested at construction so an ad may already be loaded by the first qualifying tap.
        loadFbFullAd();
    }
    /**
     * Each call destroys and replaces the ad object. A listener set on the previous object is not
     * carried over.
     */
    final void loadFbFullAd(){
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_stickers, parent, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        int cellHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 120,
                displayMetrics);

        // Each cell is a third of the screen wide and 120 dp tall, with a 5 dp right margin; on a
        // 1080-pixel-wide screen at density 3, that gives 360 by 360 pixels with a 15-pixel
        // margin.
        layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, cellHeight);
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5,
                displayMetrics);
        layoutParams.setMargins(0, 0, margin, 0);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.llMain.setLayoutParams(layoutParams);
        Glide.with(context).load(Uri.parse("file:///android_asset/2/" + data[position])).into(holder.ivStickers);
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        ImageView ivStickers;

        MyViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            ivStickers = itemView.findViewById(R.id.ivStickers);
            ivStickers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // every fifth sticker shows an interstitial before opening
                    if (getAdapterPosition()%5== 0) {
                        if (interstitialAd.isAdLoaded()) {
                            // The sticker is not opened here; the dismissal callback below opens
                            // it.
                            interstitialAd.show();
                        } else {
                            // With no ad ready, a fresh one is requested and the sticker opens
                            // immediately.
                            loadFbFullAd();
                            Intent viewSticker = new Intent(context, FullStickerActivity.class);
                            viewSticker.putExtra("DOWNLOAD_STICKER","file:///android_asset/2/" + data[getAdapterPosition()]);
                            context.startActivity(viewSticker);
                        }
                        // Set after the branch above, so in the not-loaded case it attaches to the
                        // ad object just created, not the one that was checked.
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Requests the next ad before opening the sticker, so one may be
                                // ready for a later tap.
                                loadFbFullAd();
                                Intent viewSticker = new Intent(context, FullStickerActivity.class);
                                // The position is read when the ad is dismissed, not when the
                                // sticker was tapped.
                                viewSticker.putExtra("DOWNLOAD_STICKER","file:///android_asset/2/" + data[getAdapterPosition()]);
                                context.startActivity(viewSticker);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    }
                    else {
                        // Positions not divisible by five skip ads entirely.
                        Intent viewSticker = new Intent(context, FullStickerActivity.class);
                        viewSticker.putExtra("DOWNLOAD_STICKER","file:///android_asset/2/" + data[getAdapterPosition()]);
                        context.startActivity(viewSticker);
                    }




                }
            });
        }
    }
}
