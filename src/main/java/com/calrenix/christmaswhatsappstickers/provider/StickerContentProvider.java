/*
 * Answers the sticker app's reads for packs built in the gallery picker, taking the TinyDB list
 * stored under the pack id as the pack's image paths. query returns either one metadata row or one
 * row per image, naming each sticker by its list index. openFile turns that index back into a path
 * and opens the file read-only. The tray icon is named "0", so it is always the first image. Each
 * call opens preferences again, so a pack saved just before a query is seen.
 */
package com.calrenix.christmaswhatsappstickers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.calrenix.christmaswhatsappstickers.R;
import com.calrenix.christmaswhatsappstickers.utils.TinyDB;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the packs that SelctFromGallery keeps in TinyDB to the sticker app: metadata/ID,
 * stickers/ID and stickers_asset/ID/FILE, where FILE is an image's place in the pack. The first
 * image is also the tray icon.
 */
public class StickerContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // Path segment 1 is the pack id in every URI shape, so a URI with fewer than two segments
        // throws here.
        String identifier = segments.get(1);
        TinyDB tinyDB = new TinyDB(getContext());
        ArrayList<String> images = tinyDB.getListString(identifier);
        if (segments.get(0).equals("metadata")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                    "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                    "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                    "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                    "animated_sticker_pack"});
            // An id with no stored list yields an empty list, so the metadata cursor gets no row.
            if (!images.isEmpty()) {
                cursor.addRow(new Object[]{identifier, tinyDB.getString("name" + identifier),
                        getContext().getString(R.string.app_name), "0", "", "", "", "", "", "", "1", 0, 0});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        // With images [a.jpg, b.jpg] the rows are "0" and "1", and openFile maps
        // stickers_asset/ID/1 back to b.jpg.
        for (int i = 0; i < images.size(); i++) {
            cursor.addRow(new Object[]{String.valueOf(i), ""});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // Segment 2 must be a decimal index within the list: a non-number throws
        // NumberFormatException and an out-of-range one throws IndexOutOfBoundsException. The
        // requested mode is ignored.
        String path = new TinyDB(getContext()).getListString(segments.get(1)).get(Integer.parseInt(segments.get(2)));
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
