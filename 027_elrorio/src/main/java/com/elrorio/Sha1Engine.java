/*
 * Runs the SHA-1 compression function over blocks of 32-bit words, keeping the five chaining words
 * as fields so that successive processBlock calls fold each block into the running digest. reset
 * loads the standard initial values, and the getters expose the words after the last block; the
 * class does no padding or byte-to-word conversion.
 */
package com.elrorio;

final class Sha1Engine implements BlockHash {
    private int state0, state1, state2, state3, state4;

    private static int ch(int x, int y, int z) {
        return (x & y) ^ (~x & z);
    }

    private static int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private static int maj(int x, int y, int z) {
        return (x & y) ^ (x & z) ^ (y & z);
    }

    private static int xorParity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    public Sha1Engine() {
        reset();
    }

    public void reset() {
        state0 = 0x67452301;
        state1 = 0xefcdab89;
        state2 = 0x98badcfe;
        state3 = 0x10325476;
        state4 = 0xc3d2e1f0;
    }

    /**
     * Works on a local copy of the state, runs one round per array entry (an 80-entry array gives
     * the full SHA-1 schedule), then adds the result back into the fields modulo 2^32. Entries
     * from index 16 on are overwritten with the expanded schedule, so the caller's array is
     * changed.
     */
    public void processBlock(int[] block) {
        int h0 = state0, h1 = state1, h2 = state2, h3 = state3, h4 = state4;

        for (int i = 0, n = block.length; i < n; i++) {
            if (i >= 16) {
                block[i] = BitUtils.rotateLeft(block[i - 3] ^ block[i - 8] ^ block[i - 14] ^ block[i - 16], 1);
            }
            // The round function and constant switch every 20 rounds; subtracting 0x70e44324 or
            // 0x359d3e2a equals adding 0x8f1bbcdc or 0xca62c1d6 modulo 2^32.
            int t = (i < 20)
                    ? BitUtils.rotateLeft(h0, 5) + ch(h1, h2, h3) + h4 + block[i] + 0x5a827999
                    : (i < 40)
                    ? BitUtils.rotateLeft(h0, 5) + parity(h1, h2, h3) + h4 + block[i] + 0x6ed9eba1
                    : (i < 60)
                    ? BitUtils.rotateLeft(h0, 5) + maj(h1, h2, h3) + h4 + block[i] - 0x70e44324
                    : BitUtils.rotateLeft(h0, 5) + xorParity(h1, h2, h3) + h4 + block[i] - 0x359d3e2a;
            // Shifts the working words down one place, rotating the old h1 left by 30 bits.
            h4 = h3;
            h3 = h2;
            h2 = BitUtils.rotateLeft(h1, 30);
            h1 = h0;
            h0 = t;
        }

        state0 += h0;
        state1 += h1;
        state2 += h2;
        state3 += h3;
        state4 += h4;
    }

    public int getState0() {
        return state0;
    }

    public int getState1() {
        return state1;
    }

    public int getState2() {
        return state2;
    }

    public int getState3() {
        return state3;
    }

    public int getState4() {
        return state4;
    }
}
