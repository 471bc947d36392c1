/*
 * Two-button callback for dialog confirm and cancel taps, used by MessageDialog2.
 */
package app.game.dialog;

public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
