// Stand-in for the input-method app (com.miui.phrase, a host program that can't be had): the keyboard's
// clipboard / phrase panel, a PopupWindow of plain views: two tabs (clipboard, phrases) and a clear button over
// the clipboard rows, an empty view, and the clear confirmation. Its methods, and the framework calls it makes
// (setContentView, showAtLocation, the confirm text's setText, the provider's calls), go through
// standin.xposed.Framework, where the hooking framework may hook them.
package com.miui.inputmethod;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.phrase.ClipboardProvider;

import standin.xposed.Framework;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InputMethodClipboardPhrasePopupView extends PopupWindow {
    private static final Method SET_CONTENT = Framework.method(PopupWindow.class, "setContentView", View.class);
    private static final Method SHOW = Framework.method(PopupWindow.class, "showAtLocation", View.class, int.class, int.class, int.class);
    private static final Method SET_TEXT = Framework.method(TextView.class, "setText", CharSequence.class, TextView.BufferType.class);
    private static final Method DELETE_TRACK = Framework.method(InputMethodClipboardPhrasePopupView.class,
            "deleteClipboardListItemAndTrack", Object.class, int.class);
    private static final Method DELETE_FILE = Framework.method(InputMethodClipboardPhrasePopupView.class, "deleteSavedFile", Object.class);
    private static final Method CLEAR_CONFIRMED = Framework.method(InputMethodClipboardPhrasePopupView.class,
            "lambda$clearClipBoardData$0");

    private final Context mContext;
    private final InputMethodClipboardAdapter mInputMethodClipboardAdapter;
    private List<Object> mAllClipboardList = new ArrayList<>();
    private List<Object> mCurrentImeClipboardList = new ArrayList<>();

    public final FrameLayout clipboardTab;
    public final FrameLayout phraseTab;
    public final TextView clearButton;
    public final LinearLayout confirmBar;
    public final TextView confirmText;
    public final TextView confirmButton;
    public final TextView emptyView;
    public final LinearLayout listView;
    private final ScrollView clipboardPage;
    private final TextView phrasePage;

    public InputMethodClipboardPhrasePopupView(Context context) {
        super(context);
        mContext = context;
        boolean zh = zh(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        clipboardTab = tab(context, zh ? "\u526a\u8d34\u677f" : "Clipboard");
        phraseTab = tab(context, zh ? "\u5e38\u7528\u8bed" : "Phrases");
        clearButton = new TextView(context);
        clearButton.setText(zh ? "\u6e05\u7a7a" : "Clear");
        clearButton.setOnClickListener(v -> clearClipBoardData());
        tabs.addView(clipboardTab);
        tabs.addView(phraseTab);
        tabs.addView(clearButton);
        confirmBar = new LinearLayout(context);
        confirmBar.setVisibility(View.GONE);
        confirmText = new TextView(context);
        TextView cancel = new TextView(context);
        cancel.setText(zh ? "\u53d6\u6d88" : "Cancel");
        cancel.setOnClickListener(v -> confirmBar.setVisibility(View.GONE));
        confirmButton = new TextView(context);
        confirmButton.setText(zh ? "\u786e\u5b9a" : "OK");
        confirmButton.setOnClickListener(v -> {
            confirmBar.setVisibility(View.GONE);
            lambda$clearClipBoardData$0();
        });
        confirmBar.addView(confirmText);
        confirmBar.addView(cancel);
        confirmBar.addView(confirmButton);
        emptyView = new TextView(context);
        emptyView.setText(zh ? "\u6682\u65e0\u5185\u5bb9" : "Nothing copied yet");
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        clipboardPage = new ScrollView(context);
        clipboardPage.addView(listView);
        phrasePage = new TextView(context);
        phrasePage.setVisibility(View.GONE);
        column.addView(tabs);
        column.addView(confirmBar);
        column.addView(emptyView);
        column.addView(clipboardPage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(phrasePage);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.LTGRAY);
        root.addView(column);
        clipboardTab.setOnClickListener(v -> selectTab(true));
        phraseTab.setOnClickListener(v -> selectTab(false));
        clipboardTab.setSelected(true);
        mInputMethodClipboardAdapter = new InputMethodClipboardAdapter(context, this, listView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(900);
        Framework.call(SET_CONTENT, this, root);
    }

    static boolean zh(Context c) {
        return "zh".equals(c.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    private static FrameLayout tab(Context c, String label) {
        FrameLayout box = new FrameLayout(c);
        box.setClickable(true);
        TextView t = new TextView(c);
        t.setText(label);
        t.setPadding(24, 12, 24, 12);
        box.addView(t);
        return box;
    }

    private void selectTab(boolean clipboard) {
        clipboardTab.setSelected(clipboard);
        phraseTab.setSelected(!clipboard);
        clipboardPage.setVisibility(clipboard ? View.VISIBLE : View.GONE);
        phrasePage.setVisibility(clipboard ? View.GONE : View.VISIBLE);
    }

    public InputMethodClipboardAdapter getAdapter() {
        return mInputMethodClipboardAdapter;
    }

    /** Opens the panel just above the keyboard's bottom bar, with the saved and shared rows. */
    public void show(InputMethodBottomBarView bar) {
        mAllClipboardList = new ArrayList<>(MiuiClipboardManager.getClipboardData(mContext));
        mCurrentImeClipboardList = MiuiClipboardManager.buildRecyclerViewDisplayList(mAllClipboardList);
        mInputMethodClipboardAdapter.setClipboardList(mCurrentImeClipboardList);
        maybeChangeEmptyViewAndClearButtonState(mCurrentImeClipboardList);
        Framework.call(SHOW, this, bar, Gravity.BOTTOM, 0, bar.getHeight());
        setRemoteDataToView();
    }

    /** The texts of the rows the list shows, top first. */
    public List<String> shownTexts() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            out.add(((ClipboardContentModel) listView.getChildAt(i).getTag()).firstText());
        }
        return out;
    }

    /** Lists the rows other devices share above the saved ones. */
    private void setRemoteDataToView() {
        List<Object> rows = new ArrayList<>(MiuiClipboardManager.getCrossDeviceClipboardData(mContext));
        rows.addAll(mAllClipboardList);
        mCurrentImeClipboardList = MiuiClipboardManager.buildRecyclerViewDisplayList(rows);
        mInputMethodClipboardAdapter.setClipboardList(mCurrentImeClipboardList);
        maybeChangeEmptyViewAndClearButtonState(mCurrentImeClipboardList);
    }

    public void maybeChangeEmptyViewAndClearButtonState(List<?> list) {
        boolean empty = list == null || list.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        clearButton.setEnabled(!empty);
    }

    /** The delete door's button: drops the row from the list and from the saved rows. */
    public void deleteClipboardListItemAndTrack(Object item, int position) {
        if (Framework.through(DELETE_TRACK, this, item, position) != Framework.PASS) return;
        mInputMethodClipboardAdapter.removeClipboardListItem(position);
        deleteSavedFile(item);
        maybeChangeEmptyViewAndClearButtonState(mInputMethodClipboardAdapter.getAdapterList());
    }

    private void deleteSavedFile(Object item) {
        if (Framework.through(DELETE_FILE, this, item) != Framework.PASS) return;
        mAllClipboardList.remove(item);
        String time = String.valueOf(((ClipboardContentModel) item).getTime());
        Framework.call(MiuiClipboardManager.DELETE, mContext.getContentResolver(), ClipboardProvider.LIST_URI, "time=?",
                new String[] {time});
    }

    /** The clear button: asks first. */
    public void clearClipBoardData() {
        boolean tw = zh(mContext) && "TW".equals(mContext.getResources().getConfiguration().getLocales().get(0).getCountry());
        String text = !zh(mContext) ? "Clear all clipboard content now?"
                : tw ? "\u78ba\u8a8d\u6e05\u7a7a\u5168\u90e8\u526a\u8cbc\u7c3f\u5167\u5bb9\uff1f"
                : "\u786e\u8ba4\u6e05\u7a7a\u5168\u90e8\u526a\u8d34\u677f\u5185\u5bb9\uff1f";
        Framework.call(SET_TEXT, confirmText, text, TextView.BufferType.NORMAL);
        confirmBar.setVisibility(View.VISIBLE);
    }

    // the confirmation's OK: clears the saved rows and the list
    private void lambda$clearClipBoardData$0() {
        if (Framework.through(CLEAR_CONFIRMED, this) != Framework.PASS) return;
        Framework.call(MiuiClipboardManager.CALL, mContext.getContentResolver(), ClipboardProvider.LIST_URI,
                ClipboardProvider.METHOD_CLEAR, null, null);
        mAllClipboardList.clear();
        mCurrentImeClipboardList.clear();
        mInputMethodClipboardAdapter.clearClipboardListItem();
        maybeChangeEmptyViewAndClearButtonState(mInputMethodClipboardAdapter.getAdapterList());
    }
}
