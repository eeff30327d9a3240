// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry), written from the project's calls.
package com.lxj.xpopup.enums;

/**
 * Right: a drawer opens from the right edge (else the left); the attached list is always on the
 * right of its anchor view.
 */
public enum PopupPosition {
    Right
}
