// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry), written from the project's calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * A plain scrollable list of texts, placed to the right of the builder's atView (every caller gives
 * one and PopupPosition.Right) and moved by offsetX/offsetY. Tapping an item calls
 * onSelect(position, text) and, with autoDismiss, dismisses.
 */
public class AttachListPopupView extends BasePopupView {

    /**
     * Builds the text list in createImplView, then after each layout shifts it beside the anchor,
     * clamped to stay inside the popup's own bounds.
     */
    private final String[] data;
    private final OnSelectListener selectListener;

    /**
     * iconIds is ignored in this stub, so items show text only, unlike XPopup, whose attached list
     * can show the icon with the same index beside each item's text.
     */
    public AttachListPopupView(@NonNull Context context, String[] data, int[] iconIds, OnSelectListener selectListener) {
        super(context);
        this.data = data != null ? data : new String[0];
        this.selectListener = selectListener;
    }

    @Override
    protected View createImplView(ViewGroup parent) {
        Context context = getContext();
        ScrollView scrollView = new ScrollView(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float radius = getPopupInfo().borderRadius > 0 ? getPopupInfo().borderRadius : XPopupUtils.dp2px(context, 4);
        background.setCornerRadius(radius);
        scrollView.setBackground(background);
        scrollView.setElevation(XPopupUtils.dp2px(context, 6));
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padH = XPopupUtils.dp2px(context, 16);
        int padV = XPopupUtils.dp2px(context, 10);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            final String text = data[i];
            TextView item = new TextView(context);
            item.setText(text);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padH, padV, padH, padV);
            item.setClickable(true);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position, text);
                    }
                    if (getPopupInfo().autoDismiss) {
                        dismiss();
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scrollView.addView(list, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.NoAnimation;
    }

    /** Moves the laid-out list next to the anchor view. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        PopupInfo info = getPopupInfo();
        View content = getPopupContentView();
        View anchor = info.atView;
        if (!anchor.isAttachedToWindow()) {
            content.setTranslationX(0);
            content.setTranslationY(0);
            return;
        }
        int[] anchorLocation = new int[2];
        int[] ownLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        getLocationOnScreen(ownLocation);
        int anchorX = anchorLocation[0] - ownLocation[0];
        int anchorY = anchorLocation[1] - ownLocation[1];
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x = anchorX + anchor.getWidth() + info.offsetX;
        int y = anchorY + info.offsetY;
        x = Math.max(0, Math.min(x, getWidth() - width));
        y = Math.max(0, Math.min(y, getHeight() - height));
        content.setTranslationX(x - content.getLeft());
        content.setTranslationY(y - content.getTop());
    }
}
