package com.elrorio;

public class Md5Core {

    public static final int BLOCK_SIZE = 64;
    public static final int WORD_COUNT = 16;
    public static final int LENGTH_FIELD_SIZE = 8;

    private static final int INIT_A = 0x67452301;
    private static final int INIT_B = 0xefcdab89;
    private static final int INIT_C = 0x98badcfe;
    private static final int INIT_D = 0x10325476;

    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;

    public Md5Core() {
        initState();
    }

    public void reset() {
        initState();
    }

    public void transform(int[] block) {
        int a = stateA;
        int b = stateB;
        int c = stateC;
        int d = stateD;
        a = stepF(a, b, c, d, block[0], 7, 0xd76aa478);
        d = stepF(d, a, b, c, block[1], 12, 0xe8c7b756);
        c = stepF(c, d, a, b, block[2], 17, 0x242070db);
        b = stepF(b, c, d, a, block[3], 22, 0xc1bdceee);
        a = stepF(a, b, c, d, block[4], 7, 0xf57c0faf);
        d = stepF(d, a, b, c, block[5], 12, 0x4787c62a);
        c = stepF(c, d, a, b, block[6], 17, 0xa8304613);
        b = stepF(b, c, d, a, block[7], 22, 0xfd469501);
        a = stepF(a, b, c, d, block[8], 7, 0x698098d8);
        d = stepF(d, a, b, c, block[9], 12, 0x8b44f7af);
        c = stepF(c, d, a, b, block[10], 17, 0xffff5bb1);
        b = stepF(b, c, d, a, block[11], 22, 0x895cd7be);
        a = stepF(a, b, c, d, block[12], 7, 0x6b901122);
        d = stepF(d, a, b, c, block[13], 12, 0xfd987193);
        c = stepF(c, d, a, b, block[14], 17, 0xa679438e);
        b = stepF(b, c, d, a, block[15], 22, 0x49b40821);
        a = stepG(a, b, c, d, block[1], 5, 0xf61e2562);
        d = stepG(d, a, b, c, block[6], 9, 0xc040b340);
        c = stepG(c, d, a, b, block[11], 14, 0x265e5a51);
        b = stepG(b, c, d, a, block[0], 20, 0xe9b6c7aa);
        a = stepG(a, b, c, d, block[5], 5, 0xd62f105d);
        d = stepG(d, a, b, c, block[10], 9, 0x02441453);
        c = stepG(c, d, a, b, block[15], 14, 0xd8a1e681);
        b = stepG(b, c, d, a, block[4], 20, 0xe7d3fbc8);
        a = stepG(a, b, c, d, block[9], 5, 0x21e1cde6);
        d = stepG(d, a, b, c, block[14], 9, 0xc33707d6);
        c = stepG(c, d, a, b, block[3], 14, 0xf4d50d87);
        b = stepG(b, c, d, a, block[8], 20, 0x455a14ed);
        a = stepG(a, b, c, d, block[13], 5, 0xa9e3e905);
        d = stepG(d, a, b, c, block[2], 9, 0xfcefa3f8);
        c = stepG(c, d, a, b, block[7], 14, 0x676f02d9);
        b = stepG(b, c, d, a, block[12], 20, 0x8d2a4c8a);

        a = stepH(a, b, c, d, block[5], 4, 0xfffa3942);
        d = stepH(d, a, b, c, block[8], 11, 0x8771f681);
        c = stepH(c, d, a, b, block[11], 16, 0x6d9d6122);
        b = stepH(b, c, d, a, block[14], 23, 0xfde5380c);
        a = stepH(a, b, c, d, block[1], 4, 0xa4beea44);
        d = stepH(d, a, b, c, block[4], 11, 0x4bdecfa9);
        c = stepH(c, d, a, b, block[7], 16, 0xf6bb4b60);
        b = stepH(b, c, d, a, block[10], 23, 0xbebfbc70);
        a = stepH(a, b, c, d, block[13], 4, 0x289b7ec6);
        d = stepH(d, a, b, c, block[0], 11, 0xeaa127fa);
        c = stepH(c, d, a, b, block[3], 16, 0xd4ef3085);
        b = stepH(b, c, d, a, block[6], 23, 0x04881d05);
        a = stepH(a, b, c, d, block[9], 4, 0xd9d4d039);
        d = stepH(d, a, b, c, block[12], 11, 0xe6db99e5);
        c = stepH(c, d, a, b, block[15], 16, 0x1fa27cf8);
        b = stepH(b, c, d, a, block[2], 23, 0xc4ac5665);

        a = stepI(a, b, c, d, block[0], 6, 0xf4292244);
        d = stepI(d, a, b, c, block[7], 10, 0x432aff97);
        c = stepI(c, d, a, b, block[14], 15, 0xab9423a7);
        b = stepI(b, c, d, a, block[5], 21, 0xfc93a039);
        a = stepI(a, b, c, d, block[12], 6, 0x655b59c3);
        d = stepI(d, a, b, c, block[3], 10, 0x8f0ccc92);
        c = stepI(c, d, a, b, block[10], 15, 0xffeff47d);
        b = stepI(b, c, d, a, block[1], 21, 0x85845dd1);
        a = stepI(a, b, c, d, block[8], 6, 0x6fa87e4f);
        d = stepI(d, a, b, c, block[15], 10, 0xfe2ce6e0);
        c = stepI(c, d, a, b, block[6], 15, 0xa3014314);
        b = stepI(b, c, d, a, block[13], 21, 0x4e0811a1);
        a = stepI(a, b, c, d, block[4], 6, 0xf7537e82);
        d = stepI(d, a, b, c, block[11], 10, 0xbd3af235);
        c = stepI(c, d, a, b, block[2], 15, 0x2ad7d2bb);
        b = stepI(b, c, d, a, block[9], 21, 0xeb86d391);

        stateA += a;
        stateB += b;
        stateC += c;
        stateD += d;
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

    @Override
    public String toString() {
        return strings[3] + stateA +
               strings[0] + stateB +
               strings[2] + stateC +
               strings[1] + stateD +
               '}';
    }

    private void initState() {
        stateA = INIT_A;
        stateB = INIT_B;
        stateC = INIT_C;
        stateD = INIT_D;
    }

    private int roundF(int b, int c, int d) {
        return (b & c) | ((~b) & d);
    }

    private int roundG(int b, int c, int d) {
        return (b & d) | (c & (~d));
    }

    private int roundH(int b, int c, int d) {
        return b ^ c ^ d;
    }

    private int roundI(int b, int c, int d) {
        return c ^ (b | (~d));
    }

    private int stepF(int a, int b, int c, int d, int x, int s, int t) {
        return b + BitOps.rotateLeft(roundF(b, c, d) + x + a + t, s);
    }

    private int stepG(int a, int b, int c, int d, int x, int s, int t) {
        return b + BitOps.rotateLeft(roundG(b, c, d) + x + a + t, s);
    }

    private int stepH(int a, int b, int c, int d, int x, int s, int t) {
        return b + BitOps.rotateLeft(roundH(b, c, d) + x + a + t, s);
    }

    private int stepI(int a, int b, int c, int d, int x, int s, int t) {
        return b + BitOps.rotateLeft(roundI(b, c, d) + x + a + t, s);
    }

    private static final String[] strings = {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
    };

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    // Restores a string constant by XOR-ing it with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0 ? 8
                                : (i % 5 == 1 ? 115
                                              : (i % 5 == 2 ? 14 : (i % 5 == 3 ? 95
                                                                               : 13))));
        }
        return new String(chars).intern();
    }
}
