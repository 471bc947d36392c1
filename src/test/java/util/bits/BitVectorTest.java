/*
 * Feeds the same appends to BitVector and ZXing's BitArray, then compares their sizes, each bit
 * and their string forms.
 */
package util.bits;

import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitArray;

import org.junit.Test;

/** Appended bits read back as ZXing's BitArray gives them. */
public class BitVectorTest {

    @Test
    public void bitsAsBitArray() {
        BitVector vector = new BitVector();
        BitArray array = new BitArray();
        // A 3-bit value, all 32 bits of -1, 13 bits of 0x1234, a single bit and a zero-length
        // append that should add nothing.
        int[][] appends = {{0b101, 3}, {-1, 32}, {0x1234, 13}, {1, 1}, {0, 0}};
        for (int[] append : appends) {
            vector.appendBits(append[0], append[1]);
            array.appendBits(append[0], append[1]);
        }
        vector.appendBit(true);
        array.appendBit(true);
        assertEquals(array.getSize(), vector.size);
        for (int i = 0; i < array.getSize(); i++) {
            assertEquals(array.get(i), vector.getBit(i));
        }
        assertEquals(array.toString(), vector.toString());
    }
}
