/*
 * Holds the five 32-bit chaining words of SHA-1 and applies its compression function one block at
 * a time. The constructor and reset load the standard initial values. processBlock mixes one block
 * of caller-prepared words into the state, and the five getters read the result. No padding or
 * length encoding is done here, and because each block builds on the state left by the one before,
 * blocks must be processed in message order.
 */
package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

public class Sha1Digest {
    public static final int BLOCK_SIZE = 64;
    public static final int BLOCK_WORDS = 16;
    public static final int ROUNDS = 80;
    public static final int LENGTH_SIZE = 8;

    /**
     * Standard SHA-1 initial chaining values H0 to H4.
     */
    private static final int INIT_A = 0x67452301;
    private static final int INIT_B = 0xefcdab89;
    private static final int INIT_C = 0x98badcfe;
    private static final int INIT_D = 0x10325476;
    private static final int INIT_E = 0xc3d2e1f0;

    /**
     * Standard SHA-1 additive constants, one for each group of twenty steps.
     */
    private static final int K_ROUND1 = 0x5a827999;
    private static final int K_ROUND2 = 0x6ed9eba1;
    private static final int K_ROUND3 = 0x8f1bbcdc;
    private static final int K_ROUND4 = 0xca62c1d6;

    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;
    private int stateE;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public Sha1Digest() {
        initState();
    }

    public void reset() {
        initState();
    }

    /**
     * block holds the 16 message words in slots 0 to 15. For a full compression it has ROUNDS
     * slots, and slots 16 onward are overwritten with the expanded schedule, so the caller's array
     * is modified.
     */
    public void processBlock(int[] block) {
        int flag = DigestFlags.counter;
        int roundStateA = stateA;
        int roundStateB = stateB;
        int roundStateC = stateC;
        int roundStateD = stateD;
        int roundStateE = stateE;
        int t;

        for (int j = 0; j < block.length; j++) {
            if (j >= BLOCK_WORDS) {
                // Schedule expansion, W[j] = rotl1(W[j-3] ^ W[j-8] ^ W[j-14] ^ W[j-16]). It must
                // run before block[j] is read below, and j >= 16 guarantees that all four earlier
                // words exist.
                block[j] = Bits.rotateLeft(
                    block[j - 3] ^ block[j - 8] ^ block[j - 14] ^ block[j - 16],
                    1
                );
            }
            // pick the round function and constant for the current step
            round:
            {
                // With flag at zero, the labeled block takes the first range that contains j.
                // Steps 0-19 use choose with K_ROUND1, 20-39 use parity with K_ROUND2, 40-59 use
                // majority with K_ROUND3, and 60 onward use parityFinal with K_ROUND4. For j = 25
                // the first test fails, and the second computes t and breaks out.
                if (j < 20) {
                    t = Bits.rotateLeft(roundStateA, 5)
                            + choose(roundStateB, roundStateC, roundStateD)
                            + roundStateE + block[j] + K_ROUND1;
                    if (flag == 0) {
                        break round;
                    }
                }
                if (j < 40) {
                    t = Bits.rotateLeft(roundStateA, 5)
                            + parity(roundStateB, roundStateC, roundStateD)
                            + roundStateE + block[j] + K_ROUND2;
                    if (flag == 0) {
                        break round;
                    }
                }
                if (j < 60) {
                    t = Bits.rotateLeft(roundStateA, 5)
                            + majority(roundStateB, roundStateC, roundStateD)
                            + roundStateE + block[j] + K_ROUND3;
                    if (flag != 0) {
                        t = Bits.rotateLeft(roundStateA, 5)
                                + parityFinal(roundStateB, roundStateC, roundStateD)
                                + roundStateE + block[j] + K_ROUND4;
                    }
                } else {
                    t = Bits.rotateLeft(roundStateA, 5)
                            + parityFinal(roundStateB, roundStateC, roundStateD)
                            + roundStateE + block[j] + K_ROUND4;
                }
            }

            // Shifts the working variables down one place, reading each before it is overwritten.
            // B is rotated left by 30 into C, and t becomes the new A.
            roundStateE = roundStateD;
            roundStateD = roundStateC;
            roundStateC = Bits.rotateLeft(roundStateB, 30);
            roundStateB = roundStateA;
            roundStateA = t;

            if (flag != 0) {
                break;
            }
        }

        // Feed-forward: adds the working variables into the chaining state, wrapping modulo 2^32
        // through int overflow, so the next block continues from this result.
        stateA += roundStateA;
        stateB += roundStateB;
        stateC += roundStateC;
        stateD += roundStateD;
        stateE += roundStateE;

        if (Message.flag) {
            flag++;
            DigestFlags.counter = flag;
        }
    }

    public int getStateA() {
        return stateA;
    }

    public int getStateB() {
        return stateB;
    }

    public int getStateC() {
        return stateC;
    }

    public int getStateD() {
        return stateD;
    }

    public int getStateE() {
        return stateE;
    }

    @Override
    public String toString() {
        return strings[4] + stateA + strings[1] + stateB + strings[0] + stateC
                + strings[3] + stateD + strings[2] + stateE + '}';
    }

    private void initState() {
        stateA = INIT_A;
        stateB = INIT_B;
        stateC = INIT_C;
        stateD = INIT_D;
        stateE = INIT_E;
    }

    private int choose(int x, int y, int z) {
        // Same as (x & y) | (~x & z): each 1 bit of x takes the bit from y and each 0 bit takes it
        // from z. For x = 0xFFFF0000 the high half comes from y and the low half from z.
        return ((y ^ z) & x) ^ z;
    }

    private int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int majority(int x, int y, int z) {
        // Each result bit is 1 when at least two of the three input bits are 1; bits 1, 1, 0 give
        // 1, and bits 1, 0, 0 give 0.
        return (x & y) | (x & z) | (y & z);
    }

    private int parityFinal(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 13);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int j = 0, len = chars.length; j < len; j++) {
            chars[j] = (char)(chars[j] ^ (j % 5 == 0 ? 28 : j % 5 == 1 ? 38 : j % 5 == 2 ? 33 : j % 5 == 3 ? 66 : 13));
        }
        return new String(chars).intern();
    }
}
