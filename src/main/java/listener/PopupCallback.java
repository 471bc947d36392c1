package listener;

/**
 * Marks a view that is shown as a popup.
 */
public interface PopupCallback {
}
