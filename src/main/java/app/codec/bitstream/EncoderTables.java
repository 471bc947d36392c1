package app.codec.bitstream;

import java.util.Arrays;

/**
 * Aztec mode tables. Modes: 0 UPPER, 1 LOWER, 2 DIGIT (4-bit codes), 3 MIXED, 4 PUNCT.
 */
public final class EncoderTables {

    public static final String[] modeNames = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /**
     * Shortest latch from one mode to another: (bit count << 16) | the latch codes, first code in
     * the high bits. Codes: U/L 29 from MIXED, 31 from PUNCT, 14 from DIGIT; L/L 28; M/L 29;
     * D/L 30; P/L 30 from MIXED.
     */
    public static final int[][] switchCodes = {
            {0, (5 << 16) | 28, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | (29 << 5) | 30},
            {(9 << 16) | (30 << 4) | 14, 0, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | (29 << 5) | 30},
            {(4 << 16) | 14, (9 << 16) | (14 << 5) | 28, 0, (9 << 16) | (14 << 5) | 29,
                    (14 << 16) | (14 << 10) | (29 << 5) | 30},
            {(5 << 16) | 29, (5 << 16) | 28, (10 << 16) | (29 << 5) | 30, 0, (5 << 16) | 30},
            {(5 << 16) | 31, (10 << 16) | (31 << 5) | 28, (10 << 16) | (31 << 5) | 30, (10 << 16) | (31 << 5) | 29, 0},
    };

    /** Shift code from one mode to another for one character, -1 where there is none. */
    public static final int[][] shiftCodes = new int[5][5];

    static {
        for (int[] row : shiftCodes) {
            Arrays.fill(row, -1);
        }
        shiftCodes[0][4] = 0;
        shiftCodes[1][4] = 0;
        shiftCodes[1][0] = 28;
        shiftCodes[3][4] = 0;
        shiftCodes[2][4] = 0;
        shiftCodes[2][0] = 15;
    }

    private EncoderTables() {
    }
}
