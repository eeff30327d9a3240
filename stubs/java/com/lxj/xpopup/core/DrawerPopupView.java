// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry), written from the project's calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

/**
 * Popup whose content runs along the left edge of the screen, or the right edge when the builder
 * was given PopupPosition.Right. Its height fills the screen up to getMaxHeight().
 */
public class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        int side = getPopupInfo().popupPosition == PopupPosition.Right ? Gravity.RIGHT : Gravity.LEFT;
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                side | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.NoAnimation;
    }
}
