// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry), written from the project's calls.
package com.lxj.xpopup.enums;

/**
 * Where a drawer opens from, or on which side of the anchor view an attached popup appears.
 */
public enum PopupPosition {
    Left,
    Right,
    Top
}
