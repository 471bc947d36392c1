package app.common;

import app.codec.datamatrix.Encoder;
import app.codec.datamatrix.EncoderContext;
import app.telemetry.FileConfig;

/**
 * Base of the Data Matrix triplet encodations (C40, TEXT, X12): three values of a character set
 * packed into two codewords, ended with the unlatch 254 unless the symbol is full.
 */
public abstract class LogFormatter implements Encoder {

    /** @param kind a number the subclasses pass; it selects nothing here */
    public LogFormatter(int kind) {
    }

    /** Appends the set values of c to sb; returns how many it appended. */
    public abstract int encodeChar(char c, StringBuilder sb);

    /** This encodation's mode: 1 C40, 2 TEXT, 3 X12. */
    public abstract int getEncodingMode();

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.currentChar();
            context.position++;
            int lastCharSize = encodeChar(c, buffer);
            int count = context.getCodewordCount() + buffer.length() / 3 * 2;
            context.updateSymbolInfo(count);
            int available = context.symbolInfo.capacity - count;
            if (!context.hasMoreChars()) {
                // Back off the last characters rather than end on a lone value in a triplet
                StringBuilder removed = new StringBuilder();
                if (buffer.length() % 3 == 2 && available != 2) {
                    lastCharSize = backtrackOneCharacter(context, buffer, removed, lastCharSize);
                }
                while (buffer.length() % 3 == 1 && (lastCharSize > 3 || available != 1)) {
                    lastCharSize = backtrackOneCharacter(context, buffer, removed, lastCharSize);
                }
                break;
            }
            if (buffer.length() % 3 == 0
                    && FileConfig.lookAheadMode(context.message, context.position, getEncodingMode()) != getEncodingMode()) {
                // Back to ASCII, which latches to the better mode
                context.encodingMode = 0;
                break;
            }
        }
        handleEnd(context, buffer);
    }

    private int backtrackOneCharacter(EncoderContext context, StringBuilder buffer, StringBuilder removed,
                                      int lastCharSize) {
        buffer.delete(buffer.length() - lastCharSize, buffer.length());
        context.position--;
        lastCharSize = encodeChar(context.currentChar(), removed);
        // The symbol may get smaller again
        context.symbolInfo = null;
        return lastCharSize;
    }

    /** Writes the buffered triplets and the unlatch, and hands back to ASCII. */
    public void handleEnd(EncoderContext context, StringBuilder buffer) {
        int rest = buffer.length() % 3;
        int count = context.getCodewordCount() + buffer.length() / 3 * 2;
        context.updateSymbolInfo(count);
        int available = context.symbolInfo.capacity - count;
        if (rest == 2) {
            // Pad the last triplet with Shift 1
            buffer.append('\0');
            flushAll(context, buffer);
            if (context.hasMoreChars()) {
                context.writeCodeword('\u00fe');
            }
        } else if (rest == 1 && available == 1) {
            flushAll(context, buffer);
            if (context.hasMoreChars()) {
                context.writeCodeword('\u00fe');
            }
            // The last character goes in ASCII
            context.position--;
        } else if (rest == 0) {
            flushAll(context, buffer);
            if (available > 0 || context.hasMoreChars()) {
                context.writeCodeword('\u00fe');
            }
        } else {
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        context.encodingMode = 0;
    }

    private static void flushAll(EncoderContext context, StringBuilder buffer) {
        while (buffer.length() >= 3) {
            flushTriplets(context, buffer);
        }
    }

    /** Writes the first three values of sb as two codewords (1600a + 40b + c + 1) and drops them. */
    public static void flushTriplets(EncoderContext context, StringBuilder sb) {
        int v = 1600 * sb.charAt(0) + 40 * sb.charAt(1) + sb.charAt(2) + 1;
        context.writeCodeword((char) (v / 256));
        context.writeCodeword((char) (v % 256));
        sb.delete(0, 3);
    }
}
