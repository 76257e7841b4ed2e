/*
 * Binds gallery image files into grid cells and marks the selected ones with a frame overlay, and
 * a tap on a photo toggles its selection. The path list and the flag map belong to the calling
 * activity and are shared by reference, so toggles here are what that activity reads when it
 * collects the selection. Each path in the list must have an entry in the map, because flags are
 * unboxed directly when rows are bound and tapped.
 */
package com.calrenix.christmaswhatsappstickers.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calrenix.christmaswhatsappstickers.R;
import com.calrenix.christmaswhatsappstickers.utils.TinyDB;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GalleryAdp extends RecyclerView.Adapter<GalleryAdp.MyViewHolder> {
    private int screenHeight,screenWidth;
    private RelativeLayout.LayoutParams layoutParams;
    private TinyDB tinyDB;
    private Activity mContext;
    /**
     * The activity's own map; writes here change what the activity sees.
     */
    private HashMap<String, Boolean> isClicked;
    private ArrayList<String> allImagesFromGallery;


    public GalleryAdp(Activity mContext, ArrayList<String> stringArrayList, HashMap<String, Boolean> isClicked) {
        this.mContext = mContext;
        this.isClicked=isClicked;
        this.allImagesFromGallery = stringArrayList;
        tinyDB=new TinyDB(mContext);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery, parent, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Cell sizing matches the other grid adapters, and all rows share the single layoutParams
        // object.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        int cellHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 120,
                displayMetrics);

        // A third of the screen wide, which fits the activity's three-column GridLayoutManager.
        layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, cellHeight);
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5,
                displayMetrics);
        layoutParams.setMargins(0, 0, margin, 0);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(GalleryAdp.MyViewHolder holder, int position) {

        holder.mainLinear.setLayoutParams(layoutParams);
        // Loads straight from the file path stored in the list.
        Glide.with(mContext).load(new File(allImagesFromGallery.get(position))).into(holder.ivPhoto);

        // Visibility is set in both branches because recycled holders keep the previous row's
        // frame state.
        if (isClicked.get(allImagesFromGallery.get(position))) {
            holder.ivFrame.setVisibility(View.VISIBLE);
        } else {
            holder.ivFrame.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return allImagesFromGallery.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView  ivPhoto;
        private final FrameLayout ivFrame;
        private final RelativeLayout mainLinear;

        public MyViewHolder(View itemView) {
            super(itemView);
           ivPhoto = itemView.findViewById(R.id.ivPhoto);
            mainLinear=itemView.findViewById(R.id.mainLinear);
            ivFrame=itemView.findViewById(R.id.ivFrame);
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Flips the flag for the tapped row, found by its adapter position at tap
                    // time.
                    if (isClicked.get(allImagesFromGallery.get(getAdapterPosition()))) {
                        isClicked.put(allImagesFromGallery.get(getAdapterPosition()), false);
                    } else {
                        isClicked.put(allImagesFromGallery.get(getAdapterPosition()), true);
                    }
                    // Rebinds every visible row so that the frames redraw from the updated map.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
