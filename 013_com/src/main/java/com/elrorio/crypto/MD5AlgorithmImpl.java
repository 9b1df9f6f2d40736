package com.elrorio.crypto;

final class MD5AlgorithmImpl implements MD5Algorithm {

    /**
     * Bitwise choice: where x has a 1 bit take y's bit, otherwise z's.
     */
    private static int F(int x, int y, int z) {
        return ((x & y) | (~x & z));
    }

    /**
     * Bitwise choice driven by z: x's bit where z is 1, y's bit where z is 0.
     */
    private static int G(int x, int y, int z) {
        return ((x & z) | (y & ~z));
    }

    /**
     * Bitwise parity of the three inputs.
     */
    private static int H(int x, int y, int z) {
        return (x ^ y ^ z);
    }

    /**
     * Combines x with the complement of z before the exclusive or with y.
     */
    private static int I(int x, int y, int z) {
        return (y ^ (x | ~z));
    }

    /**
     * One step: adds a, the mixing result, the message word m and the constant t, rotates the sum
     * left by s bits and adds b. Int overflow wraps modulo 2^32, which is the arithmetic MD5
     * needs.
     */
    private static int FF(int a, int b, int c, int d, int m, int s, int t) {
        return b + CryptoTools.rotateLeft(a + F(b, c, d) + m + t, s);
    }

    private static int GG(int a, int b, int c, int d, int m, int s, int t) {
        return b + CryptoTools.rotateLeft(a + G(b, c, d) + m + t, s);
    }

    private static int HH(int a, int b, int c, int d, int m, int s, int t) {
        return b + CryptoTools.rotateLeft(a + H(b, c, d) + m + t, s);
    }

    private static int II(int a, int b, int c, int d, int m, int s, int t) {
        return b + CryptoTools.rotateLeft(a + I(b, c, d) + m + t, s);
    }

    /**
     * Chaining state carried from block to block; set by reset and advanced only at the end of
     * update.
     */
    private int a;
    private int b;
    private int c;
    private int d;

    public MD5AlgorithmImpl() {
        reset();
    }

    public void reset() {
        a = 0x67452301;
        b = 0xefcdab89;
        c = 0x98badcfe;
        d = 0x10325476;
    }

    /**
     * Needs an array of at least 16 words. Working copies shadow the fields so the original state
     * is still there for the final addition.
     */
    public void update(int[] subBlocks) {

        int a = this.a;
        int b = this.b;
        int c = this.c;
        int d = this.d;

        // Round 1 takes the words in order 0 to 15 with rotations 7, 12, 17, 22; each step writes
        // a, d, c, b in turn, with the other three rotated into the following argument positions.
        a = FF(a, b, c, d, subBlocks[0], 7, 0xd76aa478);
        d = FF(d, a, b, c, subBlocks[1], 12, 0xe8c7b756);
        c = FF(c, d, a, b, subBlocks[2], 17, 0x242070db);
        b = FF(b, c, d, a, subBlocks[3], 22, 0xc1bdceee);
        a = FF(a, b, c, d, subBlocks[4], 7, 0xf57c0faf);
        d = FF(d, a, b, c, subBlocks[5], 12, 0x4787c62a);
        c = FF(c, d, a, b, subBlocks[6], 17, 0xa8304613);
        b = FF(b, c, d, a, subBlocks[7], 22, 0xfd469501);
        a = FF(a, b, c, d, subBlocks[8], 7, 0x698098d8);
        d = FF(d, a, b, c, subBlocks[9], 12, 0x8b44f7af);
        c = FF(c, d, a, b, subBlocks[10], 17, 0xffff5bb1);
        b = FF(b, c, d, a, subBlocks[11], 22, 0x895cd7be);
        a = FF(a, b, c, d, subBlocks[12], 7, 0x6b901122);
        d = FF(d, a, b, c, subBlocks[13], 12, 0xfd987193);
        c = FF(c, d, a, b, subBlocks[14], 17, 0xa679438e);
        b = FF(b, c, d, a, subBlocks[15], 22, 0x49b40821);

        // Round 2 picks word (1 + 5k) mod 16 at step k, e.g. 1, 6, 11, 0, with rotations 5, 9, 14,
        // 20.
        a = GG(a, b, c, d, subBlocks[1], 5, 0xf61e2562);
        d = GG(d, a, b, c, subBlocks[6], 9, 0xc040b340);
        c = GG(c, d, a, b, subBlocks[11], 14, 0x265e5a51);
        b = GG(b, c, d, a, subBlocks[0], 20, 0xe9b6c7aa);
        a = GG(a, b, c, d, subBlocks[5], 5, 0xd62f105d);
        d = GG(d, a, b, c, subBlocks[10], 9, 0x02441453);
        c = GG(c, d, a, b, subBlocks[15], 14, 0xd8a1e681);
        b = GG(b, c, d, a, subBlocks[4], 20, 0xe7d3fbc8);
        a = GG(a, b, c, d, subBlocks[9], 5, 0x21e1cde6);
        d = GG(d, a, b, c, subBlocks[14], 9, 0xc33707d6);
        c = GG(c, d, a, b, subBlocks[3], 14, 0xf4d50d87);
        b = GG(b, c, d, a, subBlocks[8], 20, 0x455a14ed);
        a = GG(a, b, c, d, subBlocks[13], 5, 0xa9e3e905);
        d = GG(d, a, b, c, subBlocks[2], 9, 0xfcefa3f8);
        c = GG(c, d, a, b, subBlocks[7], 14, 0x676f02d9);
        b = GG(b, c, d, a, subBlocks[12], 20, 0x8d2a4c8a);

        // Round 3 picks word (5 + 3k) mod 16, e.g. 5, 8, 11, 14, with rotations 4, 11, 16, 23.
        a = HH(a, b, c, d, subBlocks[5], 4, 0xfffa3942);
        d = HH(d, a, b, c, subBlocks[8], 11, 0x8771f681);
        c = HH(c, d, a, b, subBlocks[11], 16, 0x6d9d6122);
        b = HH(b, c, d, a, subBlocks[14], 23, 0xfde5380c);
        a = HH(a, b, c, d, subBlocks[1], 4, 0xa4beea44);
        d = HH(d, a, b, c, subBlocks[4], 11, 0x4bdecfa9);
        c = HH(c, d, a, b, subBlocks[7], 16, 0xf6bb4b60);
        b = HH(b, c, d, a, subBlocks[10], 23, 0xbebfbc70);
        a = HH(a, b, c, d, subBlocks[13], 4, 0x289b7ec6);
        d = HH(d, a, b, c, subBlocks[0], 11, 0xeaa127fa);
        c = HH(c, d, a, b, subBlocks[3], 16, 0xd4ef3085);
        b = HH(b, c, d, a, subBlocks[6], 23, 0x04881d05);
        a = HH(a, b, c, d, subBlocks[9], 4, 0xd9d4d039);
        d = HH(d, a, b, c, subBlocks[12], 11, 0xe6db99e5);
        c = HH(c, d, a, b, subBlocks[15], 16, 0x1fa27cf8);
        b = HH(b, c, d, a, subBlocks[2], 23, 0xc4ac5665);

        // Round 4 picks word 7k mod 16, e.g. 0, 7, 14, 5, with rotations 6, 10, 15, 21.
        a = II(a, b, c, d, subBlocks[0], 6, 0xf4292244);
        d = II(d, a, b, c, subBlocks[7], 10, 0x432aff97);
        c = II(c, d, a, b, subBlocks[14], 15, 0xab9423a7);
        b = II(b, c, d, a, subBlocks[5], 21, 0xfc93a039);
        a = II(a, b, c, d, subBlocks[12], 6, 0x655b59c3);
        d = II(d, a, b, c, subBlocks[3], 10, 0x8f0ccc92);
        c = II(c, d, a, b, subBlocks[10], 15, 0xffeff47d);
        b = II(b, c, d, a, subBlocks[1], 21, 0x85845dd1);
        a = II(a, b, c, d, subBlocks[8], 6, 0x6fa87e4f);
        d = II(d, a, b, c, subBlocks[15], 10, 0xfe2ce6e0);
        c = II(c, d, a, b, subBlocks[6], 15, 0xa3014314);
        b = II(b, c, d, a, subBlocks[13], 21, 0x4e0811a1);
        a = II(a, b, c, d, subBlocks[4], 6, 0xf7537e82);
        d = II(d, a, b, c, subBlocks[11], 10, 0xbd3af235);
        c = II(c, d, a, b, subBlocks[2], 15, 0x2ad7d2bb);
        b = II(b, c, d, a, subBlocks[9], 21, 0xeb86d391);

        // Adding the block's result to the previous state, rather than replacing it, chains the
        // blocks together.
        this.a += a;
        this.b += b;
        this.c += c;
        this.d += d;
    }

    public int getA() {
        return a;
    }

    public int getB() {
        return b;
    }

    public int getC() {
        return c;
    }

    public int getD() {
        return d;
    }
}
