/*
 * Shape choice for symbol lookup; EncoderContext starts with FORCE_NONE.
 */
package app.codec.datamatrix;

public enum SymbolShapeHint {
    FORCE_NONE,
    FORCE_SQUARE,
    FORCE_RECTANGLE
}
