package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's OnCancelListener (com.github.li-xiaojun:XPopup, not served).
 */
public interface OnCancelListener {
    void onCancel();
}
