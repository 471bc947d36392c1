/*
 * Describes Data Matrix symbol sizes and picks one for an encoding: lookup walks SYMBOLS in table
 * order and returns the first entry that passes the shape and size filters and holds the
 * codewords. The outer symbol size is derived from the data-region size and region count, and the
 * Reed-Solomon block count from the capacity.
 */
package app.codec.datamatrix;

import com.google.zxing.Dimension;

/**
 * A Data Matrix symbol size: data capacity, data region size and count, Reed-Solomon block
 * layout. {@link #lookup} picks the smallest one that holds a number of data codewords.
 */
public class SymbolInfo {

    /** Sizes of ISO/IEC 16022 (square and rectangular), by capacity. */
    static final SymbolInfo[] SYMBOLS = {
            new SymbolInfo(false, 3, 5, 8, 8, 1, 3, 5),
            new SymbolInfo(false, 5, 7, 10, 10, 1, 5, 7),
            new SymbolInfo(true, 5, 7, 16, 6, 1, 5, 7),
            new SymbolInfo(false, 8, 10, 12, 12, 1, 8, 10),
            new SymbolInfo(true, 10, 11, 14, 6, 2, 10, 11),
            new SymbolInfo(false, 12, 12, 14, 14, 1, 12, 12),
            new SymbolInfo(true, 16, 14, 24, 10, 1, 16, 14),
            new SymbolInfo(false, 18, 14, 16, 16, 1, 18, 14),
            new SymbolInfo(false, 22, 18, 18, 18, 1, 22, 18),
            new SymbolInfo(true, 22, 18, 16, 10, 2, 22, 18),
            new SymbolInfo(false, 30, 20, 20, 20, 1, 30, 20),
            new SymbolInfo(true, 32, 24, 16, 14, 2, 32, 24),
            new SymbolInfo(false, 36, 24, 22, 22, 1, 36, 24),
            new SymbolInfo(false, 44, 28, 24, 24, 1, 44, 28),
            new SymbolInfo(true, 49, 28, 22, 14, 2, 49, 28),
            new SymbolInfo(false, 62, 36, 14, 14, 4, 62, 36),
            new SymbolInfo(false, 86, 42, 16, 16, 4, 86, 42),
            new SymbolInfo(false, 114, 48, 18, 18, 4, 114, 48),
            new SymbolInfo(false, 144, 56, 20, 20, 4, 144, 56),
            new SymbolInfo(false, 174, 68, 22, 22, 4, 174, 68),
            new SymbolInfo(false, 204, 84, 24, 24, 4, 102, 42),
            new SymbolInfo(false, 280, 112, 14, 14, 16, 140, 56),
            new SymbolInfo(false, 368, 144, 16, 16, 16, 92, 36),
            new SymbolInfo(false, 456, 192, 18, 18, 16, 114, 48),
            new SymbolInfo(false, 576, 224, 20, 20, 16, 144, 56),
            new SymbolInfo(false, 696, 272, 22, 22, 16, 174, 68),
            new SymbolInfo(false, 816, 336, 24, 24, 16, 136, 56),
            new SymbolInfo(false, 1050, 408, 18, 18, 36, 175, 68),
            new SymbolInfo(false, 1304, 496, 20, 20, 36, 163, 62),
            new SquareSymbolInfo(),
    };

    /**
     * FORCE_SQUARE skips the entries where this is true, and FORCE_RECTANGLE keeps only them.
     */
    public final boolean rectangular;
    /** Data codewords the symbol holds. */
    public final int capacity;
    /**
     * Size of one data region in modules; symbolWidth and symbolHeight add two modules per region
     * on top of it.
     */
    public final int matrixWidth;
    public final int matrixHeight;
    /**
     * The table uses 1, 2, 4, 16 or 36; 2 means two regions side by side, any other count a square
     * grid of its square root.
     */
    public final int dataRegions;
    public final int rsBlockData;

    public SymbolInfo(boolean rectangular, int capacity, int errorCodewords, int matrixWidth, int matrixHeight,
                      int dataRegions, int rsBlockData, int rsBlockError) {
        this.rectangular = rectangular;
        this.capacity = capacity;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegions = dataRegions;
        this.rsBlockData = rsBlockData;
    }

    /** The smallest symbol of the shape and size bounds (either may be null) that holds dataCodewords. */
    public static SymbolInfo lookup(int dataCodewords, SymbolShapeHint shape, Dimension minSize, Dimension maxSize) {
        // Table order breaks ties: for 10 codewords and no filters, the rectangular entry of
        // capacity 10 comes before the square one of 12, while FORCE_SQUARE skips it and returns
        // the 12 one.
        for (SymbolInfo symbol : SYMBOLS) {
            if (shape == SymbolShapeHint.FORCE_SQUARE && symbol.rectangular
                    || shape == SymbolShapeHint.FORCE_RECTANGLE && !symbol.rectangular) {
                continue;
            }
            // The size bounds compare the whole symbol, e.g. 36 by 12 for the two-region 16 by 10
            // entry, not the region size.
            int width = symbol.symbolWidth();
            int height = symbol.symbolHeight();
            if (minSize != null && (width < minSize.getWidth() || height < minSize.getHeight())
                    || maxSize != null && (width > maxSize.getWidth() || height > maxSize.getHeight())) {
                continue;
            }
            if (dataCodewords <= symbol.capacity) {
                return symbol;
            }
        }
        // Reached when every entry is filtered out or too small; the message carries the requested
        // count.
        throw new IllegalArgumentException("Can't find a symbol arrangement that matches the message. Data codewords: "
                + dataCodewords);
    }

    private int symbolWidth() {
        // Two regions give two columns; 1, 4, 16 and 36 form a square grid, e.g. 16 regions of
        // width 20 give 4 × (20 + 2) = 88.
        int regions = dataRegions == 2 ? 2 : (int) Math.sqrt(dataRegions);
        return regions * (matrixWidth + 2);
    }

    private int symbolHeight() {
        // Two regions share one row, so the 16 by 10 entry is 1 × (10 + 2) = 12 high.
        int regions = dataRegions == 2 ? 1 : (int) Math.sqrt(dataRegions);
        return regions * (matrixHeight + 2);
    }

    /** Data codewords of one interleaved Reed-Solomon block. */
    public int getDataRegionSize(int index) {
        return rsBlockData;
    }

    /** Number of interleaved Reed-Solomon blocks. */
    public int getBlockCount() {
        // Whole blocks of rsBlockData each, e.g. 1050 / 175 = 6 blocks, or 62 / 62 = 1.
        return capacity / rsBlockData;
    }
}
