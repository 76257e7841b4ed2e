/*
 * Drives SelctFromGallery under Robolectric with two images in the media provider and the
 * background query held in a paused executor. Each test first lets the query and the main looper
 * run. It then taps cells, the floating button or the up button, and checks views, started
 * activities, toasts and logs. The pack test also reads the pack back through
 * StickerContentProvider, which ties the picker's stored list to the provider's URIs.
 */
package com.calrenix.christmaswhatsappstickers.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calrenix.christmaswhatsappstickers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.calrenix.christmaswhatsappstickers.activity.TestViews.field;
import static com.calrenix.christmaswhatsappstickers.activity.TestViews.idle;
import static com.calrenix.christmaswhatsappstickers.activity.TestViews.loadedFrom;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelctFromGalleryTest {

    /**
     * AsyncTask work queues here and runs only on runAll(), so a test can look at the screen
     * before the images arrive.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    /**
     * Two images, the older one first, in Robolectric's media provider, which makes their DATA
     * paths from the names. The query runs only when the test says.
     */
    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        for (String name : new String[]{"old.jpg", "new.jpg"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            // Only the order of the dates matters: new.jpg is the newer, so a newest-first query
            // puts it at position 0.
            image.put(MediaStore.Images.Media.DATE_TAKEN, name.equals("new.jpg") ? 2000L : 1000L);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
    }

    private SelctFromGallery openLoaded() {
        // setup() runs onCreate through onResume; runAll() then runs the query, and idle()
        // delivers its result and lays out the grid.
        SelctFromGallery activity = Robolectric.buildActivity(SelctFromGallery.class).setup().get();
        background.runAll();
        idle();
        return activity;
    }

    private static View cell(SelctFromGallery activity, int position, int id) {
        RecyclerView rv = activity.findViewById(R.id.rvGallery);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers idle first.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void tap(SelctFromGallery activity, int position) {
        cell(activity, position, R.id.ivPhoto).performClick();
        // The click rebinds the cell on the main looper, so the frame's new state is only visible
        // after idle().
        idle();
    }

    @Test
    public void picksImagesNewestFirstAndTogglesTheirSelection() throws Exception {
        SelctFromGallery activity = Robolectric.buildActivity(SelctFromGallery.class).setup().get();
        View pb = activity.findViewById(R.id.pb);
        // The progress bar shows while the query still waits in the paused executor.
        assertEquals(View.VISIBLE, pb.getVisibility());

        background.runAll();
        idle();
        assertEquals(View.GONE, pb.getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvGallery)).getAdapter().getItemCount());
        // Glide's model for the cell is a File, and its name shows which image sits at position 0.
        assertTrue(((File) loadedFrom((ImageView) cell(activity, 0, R.id.ivPhoto))).getName().startsWith("new"));

        tap(activity, 1);
        assertEquals(View.GONE, cell(activity, 0, R.id.ivFrame).getVisibility());
        assertEquals(View.VISIBLE, cell(activity, 1, R.id.ivFrame).getVisibility());
        // A second tap on the same cell clears its selection again.
        tap(activity, 1);
        assertEquals(View.GONE, cell(activity, 1, R.id.ivFrame).getVisibility());
    }

    @Test
    public void fabAsksTheStickerAppToAddThePackAndLogsItsValidationError() throws Exception {
        SelctFromGallery activity = openLoaded();
        // The picker's private list holds the DATA paths, newest first. Robolectric has no file at
        // that path, so one is written with known text to be served back.
        File newest = new File(((List<?>) field(activity, "allImagesFromGallery")).get(0).toString());
        newest.getParentFile().mkdirs();
        Files.write(newest.toPath(), "newest".getBytes());
        tap(activity, 0);
        activity.findViewById(R.id.fab).performClick();

        // The pack goes out as a request for result with code 200, carrying a generated id and
        // name and the provider's authority.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", request.intent.getAction());
        assertFalse(request.intent.getStringExtra("sticker_pack_id").isEmpty());
        assertFalse(request.intent.getStringExtra("sticker_pack_name").isEmpty());
        assertEquals("com.calrenix.christmaswhatsappstickers.stickercontentprovider", request.intent.getStringExtra("sticker_pack_authority"));

        Uri pack = Uri.parse("content://" + request.intent.getStringExtra("sticker_pack_authority"));
        String id = request.intent.getStringExtra("sticker_pack_id");
        // These are the reads the sticker app makes: metadata and stickers queries by id, then the
        // file named by a sticker row.
        Cursor metadata = activity.getContentResolver().query(Uri.withAppendedPath(pack, "metadata/" + id), null, null, null, null);
        assertTrue(metadata.moveToFirst());
        assertEquals(request.intent.getStringExtra("sticker_pack_name"), metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
        Cursor stickers = activity.getContentResolver().query(Uri.withAppendedPath(pack, "stickers/" + id), null, null, null, null);
        assertTrue(stickers.moveToFirst());
        // One selected image gives exactly one sticker row, and its file name opens the written
        // file.
        assertEquals(1, stickers.getCount());
        String file = stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name"));
        InputStream served = activity.getContentResolver().openInputStream(Uri.withAppendedPath(pack, "stickers_asset/" + id + "/" + file));
        assertEquals("newest", new BufferedReader(new InputStreamReader(served)).readLine());

        // A cancelled result carrying validation_error is logged under the tag
        // AddStickerPackActivity, with the error appended after "Validation failed:".
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "no stickers"));
        assertEquals("Validation failed:no stickers", ShadowLog.getLogsForTag("AddStickerPackActivity").get(0).msg);
    }

    @Test
    public void fabToastsWhenNothingIsSelectedOrNoAppTakesThePack() {
        SelctFromGallery activity = openLoaded();
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Please select images first", ShadowToast.getTextOfLatestToast());
        // With nothing selected the button only toasts; no request is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        tap(activity, 0);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // when no sticker app is installed, and this drives the picker to its error toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.fab).performClick();
        assertEquals(activity.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upClosesThePicker() {
        SelctFromGallery activity = openLoaded();
        // Clicking home in the action bar must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
