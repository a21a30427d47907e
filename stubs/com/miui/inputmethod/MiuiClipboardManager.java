// Stand-in for the input-method app (com.miui.phrase, a host program that can't be had): its clipboard store.
// Local rows come from the phrase provider, rows shared by other devices from CROSS_DEVICE_ROWS; every call that
// the hooking framework may hook goes through standin.xposed.Framework.
package com.miui.inputmethod;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.phrase.ClipboardProvider;

import standin.xposed.Framework;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class MiuiClipboardManager {
    /** The rows other devices share right now, newest first. */
    public static final List<ClipboardContentModel> CROSS_DEVICE_ROWS = new ArrayList<>();

    static final Method QUERY = Framework.method(ContentResolver.class, "query",
            Uri.class, String[].class, String.class, String[].class, String.class);
    static final Method CALL = Framework.method(ContentResolver.class, "call", Uri.class, String.class, String.class, Bundle.class);
    static final Method DELETE = Framework.method(ContentResolver.class, "delete", Uri.class, String.class, String[].class);
    private static final Method CROSS = Framework.method(MiuiClipboardManager.class, "getCrossDeviceClipboardData", Context.class);
    private static final Method DATA = Framework.method(MiuiClipboardManager.class, "getClipboardData", Context.class);
    private static final Method DISPLAY = Framework.method(MiuiClipboardManager.class, "buildRecyclerViewDisplayList", List.class);

    private MiuiClipboardManager() {
    }

    @SuppressWarnings("unchecked")
    public static List<ClipboardContentModel> getCrossDeviceClipboardData(Context context) {
        Object r = Framework.through(CROSS, null, context);
        if (r != Framework.PASS) return (List<ClipboardContentModel>) r;
        return new ArrayList<>(CROSS_DEVICE_ROWS);
    }

    /** The saved rows, in the provider's order. */
    @SuppressWarnings("unchecked")
    public static List<ClipboardContentModel> getClipboardData(Context context) {
        Object r = Framework.through(DATA, null, context);
        if (r != Framework.PASS) return (List<ClipboardContentModel>) r;
        List<ClipboardContentModel> out = new ArrayList<>();
        Cursor c = (Cursor) Framework.call(QUERY, context.getContentResolver(), ClipboardProvider.LIST_URI, null, null, null, null);
        if (c == null) return out;
        int col = c.getColumnIndexOrThrow(ClipboardProvider.COLUMN);
        while (c.moveToNext()) out.add(ClipboardContentModel.fromJson(c.getString(col)));
        c.close();
        return out;
    }

    /** The rows as the panel lists them; rows of an unknown type (0) get theirs first. */
    @SuppressWarnings("unchecked")
    public static List<Object> buildRecyclerViewDisplayList(List<?> data) {
        Object r = Framework.through(DISPLAY, null, data);
        if (r != Framework.PASS) return (List<Object>) r;
        List<Object> out = new ArrayList<>();
        for (Object o : data) {
            ClipboardContentModel m = (ClipboardContentModel) o;
            out.add(m.getType() == 0 ? buildClipboardModelDataType(m) : m);
        }
        return out;
    }

    /** Sets the row's type from its content: 2 for a link, 11 for an image, 10 for other text. */
    public static ClipboardContentModel buildClipboardModelDataType(ClipboardContentModel m) {
        String text = m.firstText();
        if (text.startsWith("http://") || text.startsWith("https://")) m.setType(2);
        else if (text.isEmpty() && m.getContent().contains("image")) m.setType(11);
        else m.setType(10);
        return m;
    }

    /** Saves exactly these rows. */
    public static void setClipboardModelList(Context context, List<?> list) {
        StringBuilder arr = new StringBuilder("[");
        for (Object o : list) {
            if (arr.length() > 1) arr.append(',');
            arr.append(((ClipboardContentModel) o).toJson());
        }
        Bundle b = new Bundle();
        b.putString("jsonArray", arr.append(']').toString());
        ContentResolver resolver = context.getContentResolver();
        Framework.call(DELETE, resolver, ClipboardProvider.LIST_URI, null, null);
        Framework.call(CALL, resolver, ClipboardProvider.LIST_URI, ClipboardProvider.METHOD_SAVE, null, b);
    }
}
