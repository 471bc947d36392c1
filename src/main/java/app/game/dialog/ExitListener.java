/*
 * Callback for GameExitDialog: confirm must be implemented, and an icon tap does nothing by
 * default.
 */
package app.game.dialog;

public interface ExitListener {

    void onConfirm();

    default void onIconClick() {
    }
}
