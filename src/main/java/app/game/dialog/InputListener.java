/*
 * Receives the input field's text on confirm; handling cancel is optional.
 */
package app.game.dialog;

import base.BaseDialog;

public interface InputListener {

    void onConfirm(BaseDialog dialog, String content);

    default void onCancel(BaseDialog dialog, String content) {
    }
}
