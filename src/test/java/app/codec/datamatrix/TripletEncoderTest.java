/*
 * Checks the C40 encoder, led by the X12 latch, and the TEXT encoder against ZXing's
 * encodeHighLevel. Each case writes the latch codeword itself, runs one encoder over the whole
 * message and compares codeword strings.
 */
package app.codec.datamatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

import org.junit.Test;

/** X12 and TEXT encodation give ZXing's codewords, ZXing having latched first (238 X12, 239 TEXT). */
public class TripletEncoderTest {

    /**
     * The latch is written first because ZXing's output starts with it, so both strings line up.
     */
    private static EncoderContext encode(Encoder encoder, char latch, String message) {
        EncoderContext context = new EncoderContext(message);
        context.writeCodeword(latch);
        encoder.encode(context);
        return context;
    }

    @Test
    public void x12Codewords() {
        String message = "ABC>ABC123>ABCD";
        assertEquals(HighLevelEncoder.encodeHighLevel(message), encode(new C40Encoder(), (char) 238, message).codewords.toString());
        // Lowercase letters have no X12 value, so "abc" must be rejected.
        assertThrows(IllegalArgumentException.class, () -> encode(new C40Encoder(), (char) 238, "abc"));
    }

    @Test
    public void textCodewords() {
        String message = "aimaimaim";
        assertEquals(HighLevelEncoder.encodeHighLevel(message), encode(new TextEncoder(), (char) 239, message).codewords.toString());
        // A lone last value is backed off and left to ASCII (its value + 1)
        message = "aimaimaima";
        EncoderContext context = encode(new TextEncoder(), (char) 239, message);
        assertEquals(9, context.position);
        assertEquals(HighLevelEncoder.encodeHighLevel(message), context.codewords.toString() + (char) ('a' + 1));
    }
}
