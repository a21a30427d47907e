// Stand-in for the input-method app (com.miui.phrase, a host program that can't be had): one content item of a
// clipboard row, as its image cells render it.
package com.miui.inputmethod;

import org.json.JSONObject;

public class ClipDataItemModel {
    private final String fileUri;
    private final String canReadFileUri;
    private final String thumbImage;

    private ClipDataItemModel(String fileUri, String canReadFileUri, String thumbImage) {
        this.fileUri = fileUri;
        this.canReadFileUri = canReadFileUri;
        this.thumbImage = thumbImage;
    }

    public static ClipDataItemModel fromJSONObject(JSONObject o) {
        return new ClipDataItemModel(o.optString("fileUri"), o.optString("canReadFileUri"), o.optString("thumbImage"));
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getCanReadFileUri() {
        return canReadFileUri;
    }

    public String getThumbImage() {
        return thumbImage;
    }
}
