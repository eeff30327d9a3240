// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry), written from the project's calls.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

/**
 * Options collected by XPopup.Builder and handed to a popup by asCustom/asAttachList.
 */
public class PopupInfo {
    public boolean isDestroyOnDismiss = false;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    /** Used by the attached list: dismiss after an item is selected. */
    public boolean autoDismiss = true;
    public boolean hasStatusBar = true;
    public float borderRadius = 0f;
    public boolean hasShadowBg = true;
    public boolean moveUpToKeyboard = true;
    /** null means the default animation of the popup type. */
    public PopupAnimation popupAnimation = null;
    /** null means the default position of the popup type. */
    public PopupPosition popupPosition = null;
    public View atView = null;
    /** 0 means the content keeps its own height. */
    public int popupHeight = 0;
    public int offsetX = 0;
    public int offsetY = 0;

}
