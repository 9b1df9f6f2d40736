package com.elrorio;

/**
 * This class implements the SHA-1 algorithm itself.
 */
final class Sha1Digest implements BlockHash {

    private int hashA;
    private int hashB;
    private int hashC;
    private int hashD;
    private int hashE;

    /**
     * The choose function on 32-bit longs represented by ints.
     */
    private static int choose(int x, int y, int z) {
        return (x & (y ^ z)) ^ z;
    }

    /**
     * The parity function on 32-bit longs represented by ints.
     */
    private static int parity(int w, int x, int y) {
        return (w ^ x ^ y);
    }

    /**
     * The majority function on 32-bit longs represented by ints.
     */
    private static int majority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    /**
     * An alternative definition of the parity function on 32-bit
     * longs represented by ints.
     */
    private static int parityAlt(int w, int x, int y) {
        return (w ^ x ^ y);
    }

    /**
     * Constructor.
     */
    public Sha1Digest() {
        reset();
    }

    /**
     * Reset this object.
     */
    public void reset() {
        hashA = 0x67452301;
        hashB = 0xefcdab89;
        hashC = 0x98badcfe;
        hashD = 0x10325476;
        hashE = 0xc3d2e1f0;
    }

    /**
     * Process a 64-byte block.
     */
    public void processBlock(int[] words) {
        boolean swapped = Config.swapConditionals;

        int temp;
        int a = hashA;
        int b = hashB;
        int c = hashC;
        int d = hashD;
        int e = hashE;

        for (int i = 0; i < words.length; ) {

            // Get 80 words from 16 words.
            if (i >= 16) {
                words[i] = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
                words[i] = BitOps.rotateLeft(words[i], 1);
            }

            steps:
            {
                if (i < 20) {        // Steps 0-19
                    temp = BitOps.rotateLeft(a, 5) + choose(b, c, d) + e + words[i] + 0x5a827999;
                    if (!swapped) {
                        break steps;
                    }
                }
                if (i < 40) {        // Steps 20-39
                    temp = BitOps.rotateLeft(a, 5) + parity(b, c, d) + e + words[i] + 0x6ed9eba1;
                    if (!swapped) {
                        break steps;
                    }
                }
                if (i < 60) {        // Steps 40-59
                    temp = BitOps.rotateLeft(a, 5) + majority(b, c, d) + e + words[i] + 0x8f1bbcdc;
                    if (swapped) {
                        temp = BitOps.rotateLeft(a, 5) + parityAlt(b, c, d) + e + words[i] + 0xca62c1d6;
                    }
                }
                else {                 // Steps 60-79
                    temp = BitOps.rotateLeft(a, 5) + parityAlt(b, c, d) + e + words[i] + 0xca62c1d6;
                }
            }
            e = d;
            d = c;
            c = BitOps.rotateLeft(b, 30);
            b = a;
            a = temp;

            i++;
            if (swapped) {
                break;
            }
        }

        hashA += a;
        hashB += b;
        hashC += c;
        hashD += d;
        hashE += e;
    }

    public int getHashA() {
        return hashA;
    }

    public int getHashB() {
        return hashB;
    }

    public int getHashC() {
        return hashC;
    }

    public int getHashD() {
        return hashD;
    }

    public int getHashE() {
        return hashE;
    }
}
