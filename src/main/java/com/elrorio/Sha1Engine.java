package com.elrorio;

public class Sha1Engine {

    public static final int BLOCK_SIZE = 64;
    public static final int WORD_COUNT = 16;
    public static final int SCHEDULE_WORDS = 80;
    public static final int LENGTH_FIELD_SIZE = 8;

    private static final int INIT_A = 0x67452301;
    private static final int INIT_B = 0xefcdab89;
    private static final int INIT_C = 0x98badcfe;
    private static final int INIT_D = 0x10325476;
    private static final int INIT_E = 0xc3d2e1f0;

    private static final int ROUND_K0 = 0x5a827999;
    private static final int ROUND_K1 = 0x6ed9eba1;
    private static final int ROUND_K2 = 0x8f1bbcdc;
    private static final int ROUND_K3 = 0xca62c1d6;

    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;
    private int stateE;

    public Sha1Engine() {
        initState();
    }

    public void reset() {
        initState();
    }

    public void processBlock(int[] block) {
        int a = stateA;
        int b = stateB;
        int c = stateC;
        int d = stateD;
        int e = stateE;
        for (int i = 0; i < block.length; i++) {
            int t;
            if (i >= WORD_COUNT) {
                block[i] = BitOps.rotateLeft(block[i - 3] ^ block[i - 8] ^ block[i - 14] ^ block[i - 16], 1);
            }
            if (i < 20) {
                t = BitOps.rotateLeft(a, 5) + choose(b, c, d) + e + block[i] + ROUND_K0;
            }
            else if (i < 40) {
                t = BitOps.rotateLeft(a, 5) + parity(b, c, d) + e + block[i] + ROUND_K1;
            }
            else if (i < 60) {
                t = BitOps.rotateLeft(a, 5) + majority(b, c, d) + e + block[i] + ROUND_K2;
            }
            else {
                t = BitOps.rotateLeft(a, 5) + parityRound(b, c, d) + e + block[i] + ROUND_K3;
            }
            e = d;
            d = c;
            c = BitOps.rotateLeft(b, 30);
            b = a;
            a = t;
        }
        stateA += a;
        stateB += b;
        stateC += c;
        stateD += d;
        stateE += e;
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
        return strings[2] + stateA +
               strings[1] + stateB +
               strings[4] + stateC +
               strings[0] + stateD +
               strings[3] + stateE +
               '}';
    }

    private void initState() {
        stateA = INIT_A;
        stateB = INIT_B;
        stateC = INIT_C;
        stateD = INIT_D;
        stateE = INIT_E;
    }

    private int choose(int b, int c, int d) {
        return ((b & (c ^ d)) ^ d);
    }

    private int parity(int b, int c, int d) {
        return b ^ c ^ d;
    }

    private int majority(int b, int c, int d) {
        return (b & c) | (b & d) | (c & d);
    }

    private int parityRound(int b, int c, int d) {
        return b ^ c ^ d;
    }

    private static final String[] strings = {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
    };

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 74;
        }
        return chars;
    }

    // Restores a string constant by XOR-ing it with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0 ? 47
                                : (i % 5 == 1 ? 90
                                              : (i % 5 == 2 ? 8 : (i % 5 == 3 ? 37
                                                                              : 74))));
        }
        return new String(chars).intern();
    }
}
