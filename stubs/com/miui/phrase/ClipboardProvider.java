// Stand-in for the input-method app's clipboard provider (com.miui.phrase, a host program that can't be had):
// the saved clipboard rows, newest first, in a plain list of JSON rows (column phrase_content). A test registers
// it with Robolectric.setupContentProvider(ClipboardProvider.class, ClipboardProvider.AUTHORITY).
package com.miui.phrase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.inputmethod.ClipboardContentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClipboardProvider extends ContentProvider {
    public static final String AUTHORITY = "com.miui.phrase.input.provider";
    public static final Uri LIST_URI = Uri.parse("content://" + AUTHORITY + "/getClipboardList");
    public static final String COLUMN = "phrase_content";
    public static final String METHOD_CLEAR = "clearClipboardDataMethod";
    public static final String METHOD_SAVE = "saveClipboardCipherText";

    /** The saved rows (JSON), newest first. */
    public static final List<String> ROWS = new ArrayList<>();

    /** Saves a row as a copy on this device would. */
    public static void add(ClipboardContentModel row) {
        save("[" + row.toJson() + "]");
    }

    private static long timeOf(String row) throws JSONException {
        return new JSONObject(row).getLong("time");
    }

    // each row of the array replaces a saved row of the same time; the list stays newest first
    private static void save(String jsonArray) {
        try {
            JSONArray arr = new JSONArray(jsonArray);
            for (int i = 0; i < arr.length(); i++) {
                String row = arr.getJSONObject(i).toString();
                long t = timeOf(row);
                for (int j = ROWS.size() - 1; j >= 0; j--) {
                    if (timeOf(ROWS.get(j)) == t) ROWS.remove(j);
                }
                int at = 0;
                while (at < ROWS.size() && timeOf(ROWS.get(at)) > t) at++;
                ROWS.add(at, row);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[] {"_id", COLUMN});
        for (int i = 0; i < ROWS.size(); i++) c.addRow(new Object[] {i, ROWS.get(i)});
        return c;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_CLEAR.equals(method)) {
            ROWS.clear();
        } else if (METHOD_SAVE.equals(method) && extras != null) {
            save(extras.getString("jsonArray", "[]"));
        }
        return new Bundle();
    }

    /** Deletes the rows of the time in args[0], or all rows without args. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = ROWS.size();
        if (args == null) {
            ROWS.clear();
        } else {
            try {
                for (int j = ROWS.size() - 1; j >= 0; j--) {
                    if (String.valueOf(timeOf(ROWS.get(j))).equals(args[0])) ROWS.remove(j);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return before - ROWS.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
