package app.codec.bitstream;

import static org.junit.Assert.assertEquals;

import com.google.zxing.aztec.encoder.HighLevelEncoder;
import com.google.zxing.common.BitArray;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The Aztec states of ZXing's best path give ZXing's bits. */
public class EncodingStateTest {

    private static void assertBits(String text, EncodingState state) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        BitArray expected = new HighLevelEncoder(bytes).encode();
        assertEquals(expected.toString(), state.toBitArray(bytes).toString());
        assertEquals(expected.getSize(), state.bits);
    }

    @Test
    public void bitsOfLatchShiftAndBinaryShift() {
        // L/L a, D/L '.', U/S B
        assertBits("a.B", EncodingState.EMPTY.switchMode(1, 2).switchMode(2, 13).appendDistance(0, 3));
        // A, then B/S over "b1é"
        assertBits("Ab1\u00e9", EncodingState.EMPTY.switchMode(0, 2).encodeNext(1).encodeNext(2).encodeNext(3));
    }
}
