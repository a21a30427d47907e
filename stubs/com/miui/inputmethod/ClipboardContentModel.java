// Stand-in for the input-method app (com.miui.phrase, a host program that can't be had): one clipboard row as
// its provider stores it (JSON, "time" first) and its panel shows it. content is a JSON array of items.
package com.miui.inputmethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardContentModel {
    private final long time;
    private int type;
    private final String content;
    private String deviceId = "";
    private boolean acrossDevices;

    public ClipboardContentModel(long time, int type, String content) {
        this.time = time;
        this.type = type;
        this.content = content;
    }

    /** A copied text (type 2 for a link, 10 otherwise, as buildClipboardModelDataType decides). */
    public static ClipboardContentModel text(long time, String text) {
        ClipboardContentModel m = new ClipboardContentModel(time, 0, new JSONArray().put(item("text", text)).toString());
        return MiuiClipboardManager.buildClipboardModelDataType(m);
    }

    /** A copied image (type 11): a thumbnail (base64) and the file it came from. */
    public static ClipboardContentModel image(long time, String uriType, long dataSize, String thumb, String fileUri) {
        try {
            JSONObject o = item("uriType", uriType).put("dataSize", dataSize).put("thumbImage", thumb).put("fileUri", fileUri);
            return new ClipboardContentModel(time, 11, new JSONArray().put(o).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Marks the row as shared by another device (a cloud row). */
    public ClipboardContentModel fromDevice(String deviceId) {
        this.deviceId = deviceId;
        this.acrossDevices = true;
        return this;
    }

    private static JSONObject item(String key, String value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isAcrossDevices() {
        return acrossDevices;
    }

    /** The text of the first content item that has one, "" for none. */
    String firstText() {
        try {
            JSONArray arr = new JSONArray(content);
            for (int i = 0; i < arr.length(); i++) {
                String t = arr.getJSONObject(i).optString("text");
                if (!t.isEmpty()) return t;
            }
        } catch (JSONException ignored) {
        }
        return "";
    }

    public String toJson() {
        try {
            return new JSONObject().put("time", time).put("type", type).put("content", content)
                    .put("deviceId", deviceId).put("acrossDevices", acrossDevices).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ClipboardContentModel fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ClipboardContentModel m = new ClipboardContentModel(o.getLong("time"), o.optInt("type"), o.optString("content", "[]"));
            m.deviceId = o.optString("deviceId");
            m.acrossDevices = o.optBoolean("acrossDevices");
            return m;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
