/*
 * Mutable state that encoders share while turning one message into codewords: the text, the read
 * position, the current mode and the chosen symbol size. Encoders read through currentChar and
 * hasMoreChars, advance position themselves, append output with writeCodeword, and call
 * updateSymbolInfo so the symbol grows to fit the codewords written so far.
 */
package app.codec.datamatrix;

import com.google.zxing.Dimension;

import java.nio.charset.StandardCharsets;

public final class EncoderContext {

    public final StringBuilder codewords;
    public final String message;

    public int encodingMode;

    public int position;

    /**
     * Number of trailing message characters that hasMoreChars treats as already past the end.
     */
    public int padding;

    public Dimension minSymbol;
    public Dimension maxSymbol;

    public SymbolShapeHint shape;

    public SymbolInfo symbolInfo;

    public final boolean hasMoreChars() {
        return this.position < this.message.length() - this.padding;
    }

    public final void updateSymbolInfo(int count) {
        SymbolInfo info = this.symbolInfo;
        // A new lookup happens only when there is no symbol yet or the count exceeds its capacity,
        // so a count equal to capacity keeps the current symbol.
        if (info == null || count > info.capacity) {
            this.symbolInfo = SymbolInfo.lookup(count, this.shape, this.minSymbol, this.maxSymbol);
        }

    }

    public EncoderContext(String msg) {
        byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        int length = bytes.length;

        for(int i = 0; i < length; ++i) {
            // Masking turns the signed byte into 0..255, so byte -23 becomes 233.
            char c = (char)(bytes[i] & 255);
            // getBytes puts '?' in place of each character ISO-8859-1 cannot hold, so a '?' byte
            // where the input had another character marks it as unsupported.
            if (c == '?' && msg.charAt(i) != '?') {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }

            sb.append(c);
        }


        this.message = sb.toString();
        this.shape = SymbolShapeHint.FORCE_NONE;
        this.codewords = new StringBuilder(msg.length());
        // A negative mode means none has been chosen yet.
        this.encodingMode = -1;
    }

    public final int getCodewordCount() {
        return this.codewords.length();
    }

    public final char currentChar() {
        return this.message.charAt(this.position);
    }

    public final void writeCodeword(char codeword) {
        this.codewords.append(codeword);
    }
}
