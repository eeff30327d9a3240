// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry), written from the project's calls.
package com.lxj.xpopup.interfaces;

/**
 * Called when an item of an attached list popup is tapped.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
