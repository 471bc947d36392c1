/*
 * Tracks one candidate encoding as an immutable value: a back-linked chain of nodes ending at
 * `node`, the current mode, the byte count of the still-open literal run, and a running bit total.
 * encodeNext grows the open run. closeRun turns the open run into a LiteralRun node. switchMode
 * and appendDistance append fixed-width codes, and fitsWithin compares the cost of two states.
 * toBitArray closes the run, walks the chain back through `previous`, and writes the nodes oldest
 * first.
 */
package app.codec.bitstream;

import java.util.ArrayList;
import java.util.List;

import util.bits.BitVector;

/**
 * Immutable progress of the encoding, holding the chain of {@link GameObserver} nodes written so far; the
 * state-advancing methods return new instances.
 */
public final class EncodingState {

    /** The empty state */
    public static final EncodingState EMPTY = new EncodingState(GameObserver.EMPTY, 0, 0, 0);

    public final GameObserver node;

    public final int mode;

    public final int count;

    public final int bits;

    public EncodingState(GameObserver node, int mode, int count, int bits) {
        this.node = node;
        this.mode = mode;
        this.count = count;
        this.bits = bits;
    }

    public final EncodingState encodeNext(int length) {
        GameObserver nnode = node;
        int nmode = mode;
        int nbits = bits;
        // In modes 2 and 4, the code switchCodes[mode][0] is written before the byte and the mode
        // drops to 0. Each packed action holds its bit length in the upper 16 bits and the code in
        // the lower 16.
        if (mode == 2 || mode == 4) {
            int action = EncoderTables.switchCodes[mode][0];
            int repLen = action >> 16;
            nnode = new FixedBitsRun(nnode, action & 0xFFFF, repLen);
            nbits += repLen;
            nmode = 0;
        }
        int ncount = count;
        // Charges the LiteralRun headers up front. Bytes 0 and 31 cost 18 bits (a 5-bit escape, a
        // 5-bit length and 8 data bits), and other bytes cost 8. Byte 62 costs 9 because a longer
        // run switches to one 21-bit header. Trace for 63 bytes: 18+30*8+18+30*8+9 = 525 bits,
        // which equals 5+16+63*8.
        nbits += count == 0 || count == 31 ? 18 : count == 62 ? 9 : 8;
        ncount++;
        EncodingState nstate = new EncodingState(nnode, nmode, ncount, nbits);
        // Runs are capped at 2078 bytes. Passing length+1 makes the closed run end just after
        // index `length`, so the byte just counted is included.
        if (ncount == 2078)
            nstate = nstate.closeRun(length + 1);
        return nstate;
    }

    /**
     * Returns this unchanged when no bytes are open. Otherwise the run spans [length-count,
     * length). Bits stay the same because encodeNext already charged every byte and header.
     */
    public final EncodingState closeRun(int length) {
        if (count == 0)
            return this;
        GameObserver nnode = new LiteralRun(node, length - count, count);
        int nbits = bits;
        int ncount = 0;
        return new EncodingState(nnode, mode, ncount, nbits);
    }

    public final EncodingState switchMode(int newMode, int symbol) {
        GameObserver nnode = node;
        int nbits = bits;
        int nmode = newMode;
        if (newMode != mode) {
            int action = EncoderTables.switchCodes[mode][newMode];
            int symbolLen = action >> 16;
            nnode = new FixedBitsRun(nnode, action & 0xFFFF, symbolLen);
            nbits += symbolLen;
        }
        // The symbol is 4 bits wide in mode 2 and 5 bits in every other mode. Any open byte count
        // is reset to 0.
        int symbolLen = newMode == 2 ? 4 : 5;
        nnode = new FixedBitsRun(nnode, symbol, symbolLen);
        nbits += symbolLen;
        return new EncodingState(nnode, nmode, 0, nbits);
    }

    public final EncodingState appendDistance(int match, int distance) {
        // Writes shiftCodes[mode][match] at the mode's width, then the distance in 5 bits, and
        // keeps the mode.
        int distLen = mode == 2 ? 4 : 5;
        int dictLen = 5;
        int index = EncoderTables.shiftCodes[mode][match];
        GameObserver nnode = node;
        nnode = new FixedBitsRun(nnode, index, distLen);
        nnode = new FixedBitsRun(nnode, distance, dictLen);
        int nmode = mode;
        int nbits = bits + distLen + dictLen;
        return new EncodingState(nnode, nmode, 0, nbits);
    }

    /**
     * True when this state costs no more than other, even after paying to switch into other's
     * mode. An extra 10 bits are added when other has an open run and this one has none or a
     * longer one.
     */
    public final boolean fitsWithin(EncodingState other) {
        int switchCost = EncoderTables.switchCodes[mode][other.mode] >> 16;
        int closeCost = 10;
        int total = bits;
        total += switchCost;
        if (other.count > 0 && (count == 0 || count > other.count))
            total += closeCost;
        return total <= other.bits;
    }

    /** The bits of this encoding of text, the open byte run closed and the first node first. */
    public final BitVector toBitArray(byte[] text) {
        List<GameObserver> nodes = new ArrayList<>();
        // Closing at text.length makes the open run end at the last byte of the text.
        for (GameObserver n = closeRun(text.length).node; n != null; n = n.previous) {
            nodes.add(n);
        }
        BitVector output = new BitVector();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            nodes.get(i).write(output, text);
        }
        return output;
    }

    @Override
    public final String toString() {
        // "bytes" shows the length of the open literal run, not the output size.
        return String.format("%s bits=%d bytes=%d", EncoderTables.modeNames[mode], bits, count);
    }
}
