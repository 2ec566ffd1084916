/*
 * Dialog that dims the screen behind it. It wraps any content view in a full-size FrameLayout that
 * centres the content, and it records the content's measured size when the content is set.
 * adjustHeightForList sizes the window to the screen width and, for ringtone lists, to the list
 * height, capped by the screen height minus 140 dp.
 */
package com.telbenex.launcher.theme.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.telbenex.launcher.theme.R;

public class PreviewDialog extends Dialog {

    private View contentView;

    private int contentWidth;
    private int contentHeight;

    public PreviewDialog(Context context) {
        this(context, R.style.SmartDialogStyle);
    }


    /**
     * The dim amount is written into the window's current attributes, and those attributes are set
     * back before FLAG_DIM_BEHIND is added.
     */
    public PreviewDialog(Context context, int theme) {
        super(context, theme);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        applyDimAmount(lp);
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Full width, content height, centred on both axes. wrapInFrame gives these params to the
     * wrapped content.
     */
    public FrameLayout.LayoutParams createCenteredParams() {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        return params;
    }

    public FrameLayout wrapInFrame(View view) {
        FrameLayout layout = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.addView(view, createCenteredParams());
        return layout;
    }

    public void applyDimAmount(WindowManager.LayoutParams lp) {

        lp.dimAmount = 0.6f;
    }

    /**
     * Works on a copy of the window's current attributes, so only gravity, width and height
     * change. The height changes only when isRingtone is true and listView is not null.
     */
    public void adjustHeightForList(boolean isRingtone, ListView listView) {
        float ppi = getContext().getResources()
                .getDisplayMetrics().density;
        int width = getContext().getResources()
                .getDisplayMetrics().widthPixels;
        int height = getContext().getResources()
                .getDisplayMetrics().heightPixels;
        int itemHeight = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.dialog_choice_item_height);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.copyFrom(getWindow().getAttributes());
        params.gravity = Gravity.CENTER;


        // Example: heightPixels 1920 at density 3 gives 640 - 140 = 500 dp, which is 1500 px.
        // Twenty items of 60 px (1200 px) keep 1200 px, while thirty items (1800 px) are capped at
        // 1500 px. With no adapter, eight items' height is assumed.
        float screenHeight = height / ppi - 140;

        params.width = width;
        if (listView != null && isRingtone) {
            // The adapter must be a BaseAdapter or null; any other type throws ClassCastException.
            BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
            int listHeight = 0;
            if (adapter == null) {
                listHeight = itemHeight * 8;
            } else {
                listHeight = adapter.getCount() * itemHeight;
            }
            params.height = (int) (screenHeight * ppi + 0.5f) > listHeight ?
                    listHeight : (int) (screenHeight * ppi + 0.5f);
        }
        getWindow().setAttributes(params);
    }

    public View getContentView() {
        return contentView;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void setContentView(int layoutResID) {

        // The layout is inflated with no parent, so its root's layout params are not applied.
        // wrapInFrame then adds the root with the centred params.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {

        this.contentView = view;

        FrameLayout layout = wrapInFrame(view);

        view.measure(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // These sizes are measured before the view is attached. They are the values
        // getContentWidth and getContentHeight return.
        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();

        super.setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
    }
}
