/*
 * Shows every image the MediaStore lists in a three-column grid, lets the user toggle which ones
 * are selected, and on a tap of the floating button stores the selected paths under a new random
 * id and asks WhatsApp to enable them as a sticker pack. onCreate calls setupControls, which shows
 * a progress bar and starts GetImagesTask. Its background step fills allImagesFromGallery and
 * isClicked, and its completion step calls initGlobal on the main thread to build the adapter and
 * the button listener. The list and map are shared by reference with GalleryAdp: taps in the
 * adapter flip flags in isClicked, and the button reads them.
 */
package com.calrenix.christmaswhatsappstickers.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calrenix.christmaswhatsappstickers.R;
import com.calrenix.christmaswhatsappstickers.adapter.GalleryAdp;
import com.calrenix.christmaswhatsappstickers.utils.TinyDB;
import com.calrenix.christmaswhatsappstickers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelctFromGallery extends AppCompatActivity {

    private FloatingActionButton fab;
    private ProgressBar pb;
    private RecyclerView rvGallery;
    private GalleryAdp galleryAdp;
    /**
     * Image file paths in query order, newest DATE_TAKEN first; the adapter indexes rows by
     * position in this same list.
     */
    private ArrayList<String> allImagesFromGallery = new ArrayList<>();
    /**
     * Selection flag per path; fn_imagespath gives every listed path an entry set to false, so the
     * unboxing reads in this class and the adapter always find a value.
     */
    private HashMap<String, Boolean> isClicked = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selct_from_gallery);

        getSupportActionBar().setTitle("Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupControls();

    }

    private void setupControls() {
        fab = findViewById(R.id.fab);
        rvGallery = findViewById(R.id.rvGallery);
        pb = findViewById(R.id.pb);
        // Stays visible until initGlobal hides it after the image query finishes.
        pb.setVisibility(View.VISIBLE);

        // The MediaStore query runs off the main thread; the views are wired only once it returns,
        // in onPostExecute.
        new GetImagesTask().execute();
    }

    /**
     * An inner class, so the background step can fill the activity's fields directly and the
     * completion step, which runs on the main thread, can touch its views.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            fn_imagespath();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Must run after the collections are filled, since the adapter and the button listener
            // read them.
            initGlobal();
        }
    }

    private void initGlobal() {

        // Three columns to match the adapter's cell width of a third of the screen.
        rvGallery.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        // The activity's own list and map are handed over, not copies, so selections made in the
        // adapter are visible to the button listener below.
        galleryAdp = new GalleryAdp(SelctFromGallery.this, allImagesFromGallery, isClicked);
        rvGallery.setAdapter(galleryAdp);

        pb.setVisibility(View.GONE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the selected paths in the same order as the grid.
                ArrayList<String> allImages = new ArrayList<>();
                for (int i = 0; i < allImagesFromGallery.size(); i++) {
                    // Unboxing the flag relies on fn_imagespath having put an entry for every path
                    // in the list.
                    if (isClicked.get(allImagesFromGallery.get(i))) {
                        allImages.add(allImagesFromGallery.get(i));
                    }
                }
                // With nothing selected, the user sees a toast and nothing is stored or sent.
                if (allImages.size() == 0) {
                    Toast.makeText(SelctFromGallery.this, "Please select images first", Toast.LENGTH_SHORT).show();
                } else {
                    // A new random id and name are generated on every tap. The chosen images are
                    // kept under the id, for StickerContentProvider to serve.
                    String identifier = Utils.randomString(), stickerPackName = Utils.randomString();
                    TinyDB tinyDB = new TinyDB(SelctFromGallery.this);
                    // Two keys per pack: the name sits under "name" plus the id, and the path list
                    // under the id itself; for an id "abc" that gives keys "nameabc" and "abc".
                    tinyDB.putString("name" + identifier, stickerPackName);
                    tinyDB.putListString(identifier, allImages);
                    addStickerPackToWhatsApp(identifier, stickerPackName);
                }
            }
        });

    }

    /**
     * The authority extra must match the app's sticker content provider, and request code 200 is
     * the one onActivityResult checks.
     */
    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.calrenix.christmaswhatsappstickers.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancelled result that carries a validation_error extra is logged; success and
        // every other code are ignored.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {

                        Log.e("AddStickerPackActivity", "Validation failed:" + validationError);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's Up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the background thread. It clears both collections before refilling them, so calling
     * it again does not duplicate entries, and it returns the same list instance the field holds.
     */
    public ArrayList<String> fn_imagespath() {
        allImagesFromGallery.clear();
        isClicked.clear();
        Uri uri;
        Cursor cursor;
        int column_index_data;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String absolutePathOfImage;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // Moves row by row until the cursor is exhausted; an empty result leaves both collections
        // empty and the grid blank.
        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            // Every path starts out unselected.
            isClicked.put(absolutePathOfImage, false);
            allImagesFromGallery.add(absolutePathOfImage);
        }
        cursor.close();
        return allImagesFromGallery;
    }

}
