package talletix;

import java.math.BigInteger;
import java.util.Random;

/**
 * The abstract superclass of classes capable of producing random bits.
 */
public abstract class RandomBitsSource extends Random {

    /**
     * The default RBS.
     */
    private static RandomBitsSource defaultRBS = null;
    /**
     * Used as a lock.
     */
    private static final Object lock = new Object();

    /**
     * To be used (only) by subclasses.
     */
    protected RandomBitsSource() {
        super();
    }

    /**
     * Retrieves the default RBS. If no default RBS has been set with {@link #setDefault}, an instance of {@link MD5RandomBitsSource}
     * is created (with {@code true} passed to its constructor) and used from then on.
     *
     * @return The default RBS.
     */
    public static RandomBitsSource getDefault() {
        synchronized (lock) {
            if (defaultRBS == null) {
                defaultRBS = new MD5RandomBitsSource(true);
            }
        }
        return defaultRBS;
    }

    public synchronized int next(int numBits) {
        byte b[] = new byte[4];
        randomBytes(b);
        int ret = ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | ((b[3] & 0xff));
        return ret >>> (32 - numBits);
    }

    /**
     * Produces a random non-negative {@code BigInteger} whose binary representation is at most {@code length} bits long.
     *
     * @param length The maximum length of the binary representation of the output.
     * @return The random value.
     */
    public BigInteger randomBigInteger(int length) {
        if (length < 0) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        byte b[] = new byte[(length % 8 == 0) ? (length / 8) : (length / 8 + 1)];
        randomBytes(b);
        if (length % 8 != 0) {
            b[0] &= ((1 << (length % 8)) - 1);
        }
        return new BigInteger(1, b);
    }

    /**
     * Gets a single random byte from this RBS.
     *
     * @return A byte produced uniformly at random.
     */
    public abstract byte randomByte();

    /**
     * Fills a given byte array with random bytes.
     *
     * @param b The byte array.
     * @return A reference to the byte array passed as a parameter.
     */
    public synchronized byte[] randomBytes(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            b[i] = randomByte();
        }
        return b;
    }

    public synchronized void randomBytes(byte[] b, int offset, int length) {
        byte bb[] = new byte[length];
        randomBytes(bb);
        System.arraycopy(bb, 0, b, offset, length);
    }

    /**
     * Seeds this RBS with the given seed.
     *
     * @param seed The seed, as a byte array.
     */
    public abstract void seed(byte[] seed);

    /**
     * Sets the default RBS. It can be set to {@code null}, in which case a default source is activated automatically on the first call to
     * {@link #getDefault}.
     *
     * @param randomBitsSource The RBS.
     */
    public static void setDefault(RandomBitsSource randomBitsSource) {
        synchronized (lock) {
            defaultRBS = randomBitsSource;
        }
    }
}
