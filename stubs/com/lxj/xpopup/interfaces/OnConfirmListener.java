package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's OnConfirmListener (com.github.li-xiaojun:XPopup, not served).
 */
public interface OnConfirmListener {
    void onConfirm();
}
