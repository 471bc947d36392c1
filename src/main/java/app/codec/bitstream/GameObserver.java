package app.codec.bitstream;

import util.bits.BitVector;

/**
 * One link of an encoding's output chain; each link knows the one before it and writes its own bits.
 */
public abstract class GameObserver {

    /** The start of every chain; it writes nothing. */
    public static final GameObserver EMPTY = new FixedBitsRun(null, 0, 0);

    public final GameObserver previous;

    public GameObserver(GameObserver previous) {
        this.previous = previous;
    }

    public abstract void write(BitVector output, byte[] data);
}
