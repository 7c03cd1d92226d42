/*
 * Loads configuration from two sources: asset files and the application's manifest meta-data. An
 * asset is read whole as UTF-8 text and can then be parsed as a JSON object or as Java properties,
 * so both parsers build on readAssetAsString. getMetaDataSafety wraps getMetaData and turns a
 * missing key, a failed package lookup or an empty value into a default.
 */
package com.torsatro.gamesdk.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamUtils {
    /**
     * \A matches only at the start of input, so next() returns the whole asset as one token.
     * Closing the scanner also closes the asset stream, even when next() throws.
     */
    public static String readAssetAsString(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // On an empty asset Scanner finds no token, and next() throws NoSuchElementException.
            return scanner.next();
        }
    }

    public static JSONObject readAssetAsJson(Context context, String name) throws IOException, JSONException {
        String s = readAssetAsString(context, name);
        // Throws JSONException unless the whole text is a JSON object.
        return new JSONObject(s);
    }

    public static Properties readAssetAsProperties(Context context, String name) throws IOException {
        String s = readAssetAsString(context, name);
        Properties p = new Properties();
        // Standard properties syntax applies; for example, a line a=1 yields key a with value "1".
        p.load(new StringReader(s));
        return p;
    }

    public static String getMetaData(Context context, String key) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        Bundle bundle = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // an app without any meta-data has no bundle at all
        Object v = bundle != null ? bundle.get(key) : null;
        if (v == null) {
            // An absent key throws, so getMetaData never returns null; a value of any type, such
            // as an integer, is turned into a string.
            throw new PackageManager.NameNotFoundException("metadata not found: " + key);
        }
        return v.toString();
    }

    public static String getMetaDataSafety(Context context, String key) {
        return getMetaDataSafety(context, key, "");
    }

    public static String getMetaDataSafety(Context context, String key, String defValue) {
        try {
            String value = getMetaData(context, key);
            // An empty value counts the same as a missing one: both give defValue.
            if (!TextUtils.isEmpty(value)) {
                return value;
            } else {
                return defValue;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }
}
