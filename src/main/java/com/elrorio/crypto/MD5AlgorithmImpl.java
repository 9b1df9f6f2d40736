/*
 * Holds the four 32-bit MD5 chaining words and advances them one 16-word block at a time. reset,
 * which the constructor also runs, loads the starting constants from MD5Algorithm. Each update
 * runs 64 steps in four rounds of 16, one mixing function per round, then adds the block's
 * starting words back in. This class does no padding.
 */
package com.elrorio.crypto;

/**
 * Implementation of the MD5 cryptographic hash algorithm.
 */
final class MD5AlgorithmImpl implements MD5Algorithm 
{
    private int a,b,c,d;
    
    /**
     * Takes each bit from y where x has a 1 and from z where x has a 0.
     */
    private static int F(final int x,final int y,final int z) { return (x & y) | ((~x) & z); }
    /**
     * Takes each bit from x where z has a 1 and from y where z has a 0.
     */
    private static int G(final int x,final int y,final int z) { return (x & z) | (y & (~z)); }
    /**
     * Bitwise parity of the three words.
     */
    private static int H(final int x,final int y,final int z) { return x ^ y ^ z; }
    private static int I(final int x,final int y,final int z) { return y ^ (x | (~z)); }
    

    /**
     * One step sums a, the mixed value of b, c and d, the message word k and the step constant i,
     * with Java int addition wrapping modulo 2^32. It then rotates the sum left by s and adds b.
     */
    private static int FF( int a,final int b,final int c,final int d,final int k,final int s,final int i )
    {
        return b + CryptoTools.rotateLeft((a + (F(b,c,d)) + k + i), s);
    }

    private static int GG( int a,final int b,final int c,final int d,final int k,final int s,final int i )
    {
        return b + CryptoTools.rotateLeft((a + (G(b,c,d)) + k + i), s);
    }

    private static int HH( int a,final int b,final int c,final int d,final int k,final int s,final int i )
    {
        return b + CryptoTools.rotateLeft((a + (H(b,c,d)) + k + i), s);
    }
    
    private static int II( int a,final int b,final int c,final int d,final int k,final int s,final int i )
    {
        return b + CryptoTools.rotateLeft((a + (I(b,c,d)) + k + i), s);
    }
    
    public MD5AlgorithmImpl() {
        reset();
    }

    /*
     * @see com.elrorio.crypto.MD5Algorithm#reset()
     */
    public void reset() {
        this.a = MD5Algorithm.A;
        this.b = MD5Algorithm.B;
        this.c = MD5Algorithm.C;
        this.d = MD5Algorithm.D;
    }

    /*
     * @see com.elrorio.crypto.MD5Algorithm#update(int[])
     */
    public void update( final int [] x ) {
        
        // a, c and d work on the fields; b1 is the working copy of b
        final int a1,c1,d1;
        // b1 stands in for b during the rounds, so the field b keeps its starting value until the
        // final addition, while a, c and d are overwritten in place and a1, c1, d1 keep their
        // starting values. x needs at least 16 entries; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        int b1;

        a1 = a;
        b1 = b;
        c1 = c;
        d1 = d;

        // Round 1 takes words 0 to 15 in order with shifts 7, 12, 17 and 22. The steps update the
        // registers in the cycle a, d, c, b, each using the others as last updated.
        a = FF( a1, b1, c1, d1, x[0], 7, 0xd76aa478);
        d = FF( d , a, b1, c1, x[1], 12, 0xe8c7b756);
        c = FF( c , d ,a,  b1, x[2], 17, 0x242070db);
        b1 = FF( b1 , c ,d ,a, x[3], 22, 0xc1bdceee);
        a = FF( a , b1, c, d, x[4], 7, 0xf57c0faf);
        d = FF( d, a, b1, c, x[5], 12, 0x4787c62a);
        c = FF( c, d, a, b1, x[6], 17, 0xa8304613);
        b1 = FF( b1, c, d, a, x[7], 22, 0xfd469501);
        a = FF( a, b1, c, d,x[8], 7, 0x698098d8);
        d = FF( d,a,b1,c,x[9],12,0x8b44f7af);
        c = FF( c,d,a,b1,x[10],17,0xffff5bb1);
        b1 = FF( b1,c,d,a,x[11],22,0x895cd7be);
        a = FF( a,b1,c,d,x[12],7,0x6b901122);
        d = FF( d,a,b1,c,x[13],12,0xfd987193);
        c = FF( c,d,a,b1,x[14],17,0xa679438e);
        b1 = FF( b1,c,d,a,x[15],22,0x49b40821);

        // Round 2 uses word (1 + 5i) mod 16 at step i, giving 1, 6, 11, 0 and so on, with shifts
        // 5, 9, 14 and 20.
        a = GG( a, b1, c, d, x[1], 5, 0xf61e2562);
        d = GG( d, a, b1, c, x[6], 9, 0xc040b340);
        c = GG( c, d, a, b1, x[11], 14, 0x265e5a51);
        b1 = GG( b1, c, d, a, x[0], 20, 0xe9b6c7aa);
        a = GG( a, b1, c, d, x[5], 5, 0xd62f105d);
        d = GG( d, a, b1, c, x[10], 9, 0x02441453);
        c = GG( c, d, a, b1, x[15], 14, 0xd8a1e681);
        b1 = GG( b1, c, d, a, x[4], 20, 0xe7d3fbc8);
        a = GG( a, b1, c, d, x[9], 5, 0x21e1cde6);
        d = GG( d, a, b1, c, x[14], 9, 0xc33707d6);
        c = GG( c, d, a, b1, x[3], 14, 0xf4d50d87);
        b1 = GG( b1, c, d, a, x[8], 20, 0x455a14ed);
        a = GG( a, b1, c, d, x[13], 5, 0xa9e3e905);
        d = GG( d, a, b1, c, x[2],  9, 0xfcefa3f8);
        c = GG( c, d, a, b1, x[7], 14, 0x676f02d9);
        b1 = GG( b1, c, d, a, x[12],20, 0x8d2a4c8a);

        // Round 3 uses word (5 + 3i) mod 16; for example, step 4 gives 17 mod 16 = 1. Shifts are
        // 4, 11, 16 and 23.
        a = HH( a, b1, c, d, x[5], 4, 0xfffa3942);
        d = HH( d, a, b1, c, x[8], 11, 0x8771f681);
        c = HH( c, d, a, b1, x[11], 16, 0x6d9d6122);
        b1 = HH( b1, c, d, a, x[14], 23, 0xfde5380c);
        a = HH( a, b1, c, d, x[1], 4, 0xa4beea44);
        d = HH( d, a, b1, c, x[4], 11, 0x4bdecfa9);
        c = HH( c, d, a, b1, x[7], 16, 0xf6bb4b60);
        b1 = HH( b1, c, d, a, x[10], 23, 0xbebfbc70);
        a = HH( a, b1, c, d, x[13], 4, 0x289b7ec6);
        d = HH( d, a, b1, c, x[0], 11, 0xeaa127fa);
        c = HH( c, d, a, b1, x[3], 16, 0xd4ef3085);
        b1 = HH( b1, c, d, a, x[6], 23, 0x04881d05);
        a = HH( a, b1, c, d, x[9],4, 0xd9d4d039);
        d = HH( d, a, b1, c, x[12], 11, 0xe6db99e5);
        c = HH( c, d, a, b1, x[15], 16, 0x1fa27cf8);
        b1 = HH( b1, c, d, a, x[2], 23, 0xc4ac5665);

        // Round 4 uses word 7i mod 16; for example, step 3 gives 21 mod 16 = 5. Shifts are 6, 10,
        // 15 and 21.
        a = II( a, b1, c, d, x[0], 6, 0xf4292244);
        d = II( d, a, b1, c, x[7], 10, 0x432aff97);
        c = II( c, d, a, b1, x[14], 15, 0xab9423a7);
        b1 = II( b1, c, d, a, x[5], 21, 0xfc93a039);
        a = II( a, b1, c, d, x[12], 6, 0x655b59c3);
        d = II( d, a, b1, c, x[3], 10, 0x8f0ccc92);
        c = II( c, d, a, b1, x[10], 15, 0xffeff47d);
        b1 = II( b1, c, d, a, x[1], 21, 0x85845dd1);
        a = II( a, b1, c, d, x[8], 6, 0x6fa87e4f);
        d = II( d, a, b1, c, x[15], 10, 0xfe2ce6e0);
        c = II( c, d, a, b1, x[6], 15, 0xa3014314);
        b1 = II( b1, c, d, a, x[13], 21, 0x4e0811a1);
        a = II( a, b1, c, d, x[4], 6, 0xf7537e82);
        d = II( d, a, b1, c, x[11], 10, 0xbd3af235);
        c = II( c, d, a, b1, x[2], 15, 0x2ad7d2bb);
        b1 = II( b1, c, d, a, x[9], 21, 0xeb86d391);

        // Adding the starting words back, again modulo 2^32, ties the new state to both the block
        // and the previous state; b's start is still in the field, so only b1 is added.
        a += a1;
        b += b1;
        c += c1;
        d += d1;
    }
    
    /*
     * @see com.elrorio.crypto.MD5Algorithm#getA()
     */
    public int getA() {
        return a;
    }
    
    /*
     * @see com.elrorio.crypto.MD5Algorithm#getB()
     */
    public int getB() {
        return b;
    }
    
    /*
     * @see com.elrorio.crypto.MD5Algorithm#getC()
     */
    public int getC() {
        return c;
    }
    
    /*
     * @see com.elrorio.crypto.MD5Algorithm#getD()
     */
    public int getD() {
        return d;
    }
}
