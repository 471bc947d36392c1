package com.lxj.xpopup.core;

/**
 * Stand-in for XPopup's PopupInfo (com.github.li-xiaojun:XPopup, not served): the options a
 * popup is shown with, under XPopup's field names.
 */
public class PopupInfo {
    /** Back closes the popup. */
    public Boolean isDismissOnBackPressed = true;
    /** A tap outside the content closes the popup. */
    public Boolean isDismissOnTouchOutside = true;
    /** Read by the popups themselves: a button closes the popup after its listener. */
    public Boolean autoDismiss = true;
    /** A dim shade covers the screen behind the content. */
    public Boolean hasShadowBg = true;
    /** Horizontal shift of the content, in px. */
    public int offsetX;
    /** The popup drops its handler's pending work when it is dismissed. */
    public boolean isDestroyOnDismiss;
}
