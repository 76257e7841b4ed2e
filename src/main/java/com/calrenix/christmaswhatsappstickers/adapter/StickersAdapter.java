/*
 * Display-only grid of sticker images bundled under the assets folder "1", using the same cell
 * sizing as the other grid adapters and with no click handling.
 */
package com.calrenix.christmaswhatsappstickers.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.calrenix.christmaswhatsappstickers.R;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.MyViewHolder> {

    /**
     * Must be an Activity, because onCreateViewHolder casts it to read the display size.
     */
    private Context context;
    private int screenHeight, screenWidth;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Asset file names inside the "1" folder, indexed by adapter position.
     */
    private String data[];

    public StickersAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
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

        // On a 720-pixel-wide screen at density 2, a cell is 240 pixels wide and 240 pixels tall
        // with a 10-pixel right margin.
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
        Glide.with(context).load(Uri.parse("file:///android_asset/1/"+data[position])).into(holder.ivStickers);
    }

    @Override
    public int getItemCount() {
        // One cell per asset name; an empty array shows an empty grid.
        return data.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        ImageView ivStickers;

        MyViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            ivStickers = itemView.findViewById(R.id.ivStickers);
        }
    }
}
