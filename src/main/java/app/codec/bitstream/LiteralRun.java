/*
 * A chain node for a run of raw bytes, copied from the source array starting at `start` when
 * written. Each byte is written as 8 bits behind one or two length headers.
 */
package app.codec.bitstream;

import util.bits.BitVector;

public final class LiteralRun extends GameObserver {

    public final short start;

    public final short length;

    public LiteralRun(GameObserver parent, int start, int byteLen) {
        super(parent);
        this.start = (short) start;
        this.length = (short) byteLen;
    }

    @Override
    public final void write(BitVector output, byte[] source) {
        int encodedLength = 0;
        while (encodedLength < length) {
            // Length header before the first byte, and again before byte 31 for runs of up to 62 bytes
            if (encodedLength == 0 || (encodedLength == 31 && length <= 62)) {
                output.appendBits(31, 5);
                // Runs over 62 bytes get a single header: 31, then length-31 in 16 bits. For
                // example, 100 bytes gives 31 and 69. Shorter runs split at byte 31: 40 bytes
                // gives 31,31 before byte 0 and 31,9 before byte 31.
                if (length > 62) {
                    output.appendBits(length - 31, 16);
                } else {
                    output.appendBits(encodedLength == 0 ? Math.min(length, 31) : length - 31, 5);
                }
            }
            output.appendBits(source[start + encodedLength], 8);
            encodedLength++;
        }
    }

    @Override
    public final String toString() {
        return "<" + start + "::" + (start + length - 1) + '>';
    }
}
