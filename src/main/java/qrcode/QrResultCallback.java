package qrcode;

/**
 * Marks what a QrCodeRequest hands its result to (PayCallback, whose owner gives the context).
 */
public interface QrResultCallback {
}
