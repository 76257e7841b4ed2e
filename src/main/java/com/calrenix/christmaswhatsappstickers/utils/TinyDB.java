/*
 * Wraps the default SharedPreferences and stores each string list as one string joined with a
 * fixed separator, split back on read. Writes use apply(), so later reads in the process see them
 * at once while the disk write finishes in the background.
 */
package com.calrenix.christmaswhatsappstickers.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Key-value storage over the app's default SharedPreferences.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        // An element that itself contains the separator comes back as two elements. The fixed-size
        // Arrays.asList result is copied into an ArrayList the caller may change.
        return new ArrayList<>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), "‚‗‚")));
    }

    public void putListString(String key, ArrayList<String> stringList) {
        preferences.edit().putString(key, TextUtils.join("‚‗‚", stringList)).apply();
    }
}
