/*
 * Checks, under Robolectric, MainActivity's two asset grids and its permission path to the gallery
 * picker. It also checks that the second grid's taps open FullStickerActivity and that activity's
 * image load. Images go through Glide, so each test starts from a torn-down Glide. Before reading
 * the URI Glide was given, a test waits with loaded() until the view has a drawable.
 */
package com.calrenix.christmaswhatsappstickers.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.calrenix.christmaswhatsappstickers.R;
import com.calrenix.christmaswhatsappstickers.adapter.DownloadStickerAdapter;
import com.calrenix.christmaswhatsappstickers.adapter.StickersAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.calrenix.christmaswhatsappstickers.activity.TestViews.field;
import static com.calrenix.christmaswhatsappstickers.activity.TestViews.idle;
import static com.calrenix.christmaswhatsappstickers.activity.TestViews.loaded;
import static com.calrenix.christmaswhatsappstickers.activity.TestViews.loadedFrom;
import static com.calrenix.christmaswhatsappstickers.activity.TestViews.resetGlide;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    /**
     * Started gallery intents are compared by class name.
     */
    private static final String GALLERY = SelctFromGallery.class.getName();

    @Before
    public void setUp() throws Exception {
        resetGlide();
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() lets the grids lay out, so view holders exist for
        // findViewHolderForAdapterPosition.
        idle();
        return activity;
    }

    private static ImageView sticker(MainActivity activity, int grid, int position) {
        RecyclerView rv = activity.findViewById(grid);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivStickers);
    }

    @Test
    public void launchShowsBothGridsAndOpensTheGallery() {
        MainActivity activity = launch();
        RecyclerView rvStickers = activity.findViewById(R.id.rvStickers);
        RecyclerView rvDownloadStickers = activity.findViewById(R.id.rvDownloadStickers);
        assertTrue(rvStickers.getAdapter() instanceof StickersAdapter);
        assertTrue(rvDownloadStickers.getAdapter() instanceof DownloadStickerAdapter);
        // The counts are the files in the test's asset folders "1" and "2": each grid shows one
        // cell per listed name.
        assertEquals(3, rvStickers.getAdapter().getItemCount());
        assertEquals(6, rvDownloadStickers.getAdapter().getItemCount());

        activity.findViewById(R.id.btnGallery).performClick();
        // Robolectric records requestPermissions as a started activity with this action, which
        // shows no permission was held at the first tap.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No dialog runs here, so the grant is delivered by calling the callback directly, with
        // code 100 to match the request.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GALLERY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the permission is held, a tap skips the request and opens the gallery at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnGallery).performClick();
        assertEquals(GALLERY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderOneGridLoadsItsAssetsAndStartsNothing() throws Exception {
        MainActivity activity = launch();
        String[] names = activity.getAssets().list("1");
        for (int i = 0; i < names.length; i++) {
            ImageView view = loaded(sticker(activity, R.id.rvStickers, i));
            assertEquals(Uri.parse("file:///android_asset/1/" + names[i]), loadedFrom(view));
            view.performClick();
        }
        // None of those taps starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOnFolderTwoStickerOpensItWithoutALoadedAd() throws Exception {
        MainActivity activity = launch();
        String[] names = activity.getAssets().list("2");
        Object adapter = ((RecyclerView) activity.findViewById(R.id.rvDownloadStickers)).getAdapter();
        // The adapter's ad object is read by reflection before any tap, so the test can see
        // afterwards whether a tap replaced it.
        Object firstAd = field(adapter, "interstitialAd");

        sticker(activity, R.id.rvDownloadStickers, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullStickerActivity.class.getName(), opened.getComponent().getClassName());
        // The extra carries the asset URI as a string, which FullStickerActivity parses back.
        assertEquals("file:///android_asset/2/" + names[1], opened.getStringExtra("DOWNLOAD_STICKER"));
        // Position 1 opens its sticker and keeps the same ad object. Position 0 opens its sticker
        // too, but leaves a different ad object in the field.
        assertSame(firstAd, field(adapter, "interstitialAd"));

        sticker(activity, R.id.rvDownloadStickers, 0).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("file:///android_asset/2/" + names[0], opened.getStringExtra("DOWNLOAD_STICKER"));
        assertNotSame(firstAd, field(adapter, "interstitialAd"));
    }

    @Test
    public void fullStickerShowsTheStickerOfItsExtra() throws Exception {
        Intent intent = new Intent().putExtra("DOWNLOAD_STICKER", "file:///android_asset/2/cyan.png");
        FullStickerActivity activity = Robolectric.buildActivity(FullStickerActivity.class, intent).setup().get();
        ImageView view = loaded((ImageView) activity.findViewById(R.id.ivFullSticker));
        // The URI given in the extra reaches Glide unchanged, as a parsed Uri.
        assertEquals(Uri.parse("file:///android_asset/2/cyan.png"), loadedFrom(view));
    }
}
