/*
 * A chain node that writes one value in a fixed number of bits. Both the value and the bit count
 * are narrowed to short.
 */
package app.codec.bitstream;

import util.bits.BitVector;

/**
 * 固定位长数据段
 */
public final class FixedBitsRun extends GameObserver {

    /** Input value */
    public final short value;

    /** Number of bits */
    public final short bitCount;

    public FixedBitsRun(GameObserver prev, int value, int len) {
        super(prev);
        this.value = (short) value;
        this.bitCount = (short) len;
    }

    @Override
    public final void write(BitVector output, byte[] data) {
        output.appendBits(value, bitCount);
    }

    @Override
    public final String toString() {
        // Setting bit `bitCount` and then dropping the first character pads the binary text to
        // exactly bitCount digits. For example, value 5 with 4 bits gives 10101, which prints as
        // <0101>.
        return '<' + Integer.toBinaryString((1<<bitCount) | (value & ((1<<bitCount) - 1)) | (1<<bitCount)).substring(1) + '>';
    }
}
