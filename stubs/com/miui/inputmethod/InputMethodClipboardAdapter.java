// Stand-in for the input-method app (com.miui.phrase, a host program that can't be had): the clipboard panel's
// list adapter, keeping its rows in a plain list and binding them into plain row views of the panel's list
// (getItemCount, getItemViewType and onBindViewHolder per row, as a list view calls them). Its methods go
// through standin.xposed.Framework, where the hooking framework may hook them.
package com.miui.inputmethod;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.xposed.Framework;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class InputMethodClipboardAdapter {
    static final int VIEW_TEXT = 0;
    static final int VIEW_IMAGE = 1;

    private static final Method SET_LIST = Framework.method(InputMethodClipboardAdapter.class, "setClipboardList", List.class);
    private static final Method COUNT = Framework.method(InputMethodClipboardAdapter.class, "getItemCount");
    private static final Method ITEM = Framework.method(InputMethodClipboardAdapter.class, "getItem", int.class);
    private static final Method VIEW_TYPE = Framework.method(InputMethodClipboardAdapter.class, "getItemViewType", int.class);
    private static final Method ITEM_ID = Framework.method(InputMethodClipboardAdapter.class, "getItemId", int.class);
    private static final Method BIND = Framework.method(InputMethodClipboardAdapter.class, "onBindViewHolder",
            ClipboardViewHolder.class, int.class);
    private static final Method REMOVE = Framework.method(InputMethodClipboardAdapter.class, "removeClipboardListItem", int.class);
    private static final Method CLEAR = Framework.method(InputMethodClipboardAdapter.class, "clearClipboardListItem");
    private static final Method CLOSE_ALL = Framework.method(InputMethodClipboardAdapter.class, "closeAll");
    private static final Method LOAD = Framework.method(InputMethodClipboardAdapter.class, "loadVideoOrImage",
            ClipboardViewHolder.class, ClipDataItemModel.class, boolean.class, boolean.class);
    private static final Method MODE = Framework.method(InputMethodClipboardAdapter.class, "getImageItemMode", ClipboardContentModel.class);

    private final Context mContext;
    private final InputMethodClipboardPhrasePopupView mPopup;
    private List<Object> mClipboardList = new ArrayList<>();
    private final ViewGroup mListView;

    public InputMethodClipboardAdapter(Context context, InputMethodClipboardPhrasePopupView popup, ViewGroup listView) {
        mContext = context;
        mPopup = popup;
        mListView = listView;
    }

    /** One row: the swipe layout (itemView) with the row's text or image in front and the delete door behind. */
    public static class ClipboardViewHolder {
        public final View itemView;
        public final TextView text;
        public final TextView tip;
        public final TextView deleteButton;
        public final FrameLayout imgItemBg;
        public final ImageView imgItem;
        int position;
        Object model;

        ClipboardViewHolder(Context c, int viewType) {
            LinearLayout main = new LinearLayout(c);
            main.setOrientation(LinearLayout.VERTICAL);
            main.setBackgroundColor(Color.WHITE);
            tip = new TextView(c);
            tip.setVisibility(View.GONE);
            text = new TextView(c);
            imgItemBg = new FrameLayout(c);
            imgItem = new ImageView(c);
            imgItemBg.addView(imgItem, new FrameLayout.LayoutParams(96, 96));
            main.addView(tip);
            main.addView(viewType == VIEW_IMAGE ? imgItemBg : text);
            deleteButton = new TextView(c);
            deleteButton.setText(InputMethodClipboardPhrasePopupView.zh(c) ? "\u5220\u9664" : "Delete");
            deleteButton.setMinWidth(160);
            itemView = new SwipeRevealLayout(c, deleteButton, main);
        }
    }

    public void setClipboardList(List<Object> list) {
        if (Framework.through(SET_LIST, this, list) != Framework.PASS) return;
        mClipboardList = list;
        notifyDataSetChanged();
    }

    public List<Object> getAdapterList() {
        return mClipboardList;
    }

    public int getItemCount() {
        Object r = Framework.through(COUNT, this);
        if (r != Framework.PASS) return (Integer) r;
        return mClipboardList.size();
    }

    public Object getItem(int position) {
        Object r = Framework.through(ITEM, this, position);
        if (r != Framework.PASS) return r;
        return mClipboardList.get(position);
    }

    public int getItemViewType(int position) {
        Object r = Framework.through(VIEW_TYPE, this, position);
        if (r != Framework.PASS) return (Integer) r;
        int type = ((ClipboardContentModel) mClipboardList.get(position)).getType();
        return type >= 11 && type <= 13 ? VIEW_IMAGE : VIEW_TEXT;
    }

    public long getItemId(int position) {
        Object r = Framework.through(ITEM_ID, this, position);
        if (r != Framework.PASS) return (Long) r;
        return ((ClipboardContentModel) mClipboardList.get(position)).getTime();
    }

    /** Binds every shown row anew into the panel's list. */
    public void notifyDataSetChanged() {
        mListView.removeAllViews();
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            ClipboardViewHolder holder = new ClipboardViewHolder(mContext, getItemViewType(i));
            holder.position = i;
            onBindViewHolder(holder, i);
            mListView.addView(holder.itemView);
        }
    }

    public void onBindViewHolder(ClipboardViewHolder holder, int position) {
        if (Framework.through(BIND, this, holder, position) != Framework.PASS) return;
        ClipboardContentModel m = (ClipboardContentModel) mClipboardList.get(position);
        holder.model = m;
        holder.itemView.setTag(m);
        holder.text.setText(m.firstText());
        if (m.isAcrossDevices()) {
            holder.tip.setText(InputMethodClipboardPhrasePopupView.zh(mContext) ? "\u6765\u81ea\u6211\u7684\u7535\u8111" : "From my PC");
            holder.tip.setVisibility(View.VISIBLE);
        }
        if (m.getType() >= 11 && m.getType() <= 13) {
            ClipDataItemModel item = getImageItemMode(m);
            if (item != null) loadVideoOrImage(holder, item, !item.getThumbImage().isEmpty(), false);
        }
        holder.deleteButton.setOnClickListener(v -> mPopup.deleteClipboardListItemAndTrack(holder.model, holder.position));
    }

    public void removeClipboardListItem(int position) {
        if (Framework.through(REMOVE, this, position) != Framework.PASS) return;
        mClipboardList.remove(position);
        notifyDataSetChanged();
    }

    public void clearClipboardListItem() {
        if (Framework.through(CLEAR, this) != Framework.PASS) return;
        mClipboardList.clear();
        notifyDataSetChanged();
    }

    /** Closes every open delete door. */
    public void closeAll() {
        if (Framework.through(CLOSE_ALL, this) != Framework.PASS) return;
        for (int i = 0; i < mListView.getChildCount(); i++) ((SwipeRevealLayout) mListView.getChildAt(i)).close(false);
    }

    /** The first image item of the row. */
    ClipDataItemModel getImageItemMode(ClipboardContentModel model) {
        Object r = Framework.through(MODE, this, model);
        if (r != Framework.PASS) return (ClipDataItemModel) r;
        try {
            JSONArray arr = new JSONArray(model.getContent());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                if (o.optString("uriType").contains("image")) return ClipDataItemModel.fromJSONObject(o);
            }
        } catch (JSONException ignored) {
        }
        return null;
    }

    /** Shows the item's thumbnail when it has one (hasRemote), else the image file itself. */
    void loadVideoOrImage(ClipboardViewHolder holder, ClipDataItemModel item, boolean hasRemote, boolean isVideo) {
        if (Framework.through(LOAD, this, holder, item, hasRemote, isVideo) != Framework.PASS) return;
        if (hasRemote) {
            byte[] bytes = Base64.decode(item.getThumbImage(), Base64.DEFAULT);
            holder.imgItem.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            String uri = item.getCanReadFileUri().isEmpty() ? item.getFileUri() : item.getCanReadFileUri();
            holder.imgItem.setImageURI(Uri.parse(uri));
        }
    }
}
