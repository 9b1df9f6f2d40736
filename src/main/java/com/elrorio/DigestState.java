package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class DigestState 
{
    public static final int BLOCK_SIZE = 64; // bytes
    public static final int WORDS_PER_BLOCK = BLOCK_SIZE / 4;
    public static final int LENGTH_FIELD_SIZE = 8;

    public DigestState()
    {
        resetState(); 
    }
	
    /** Reset the internal state. */
    public void reset()
    {
        resetState();
    }

    /** Process the input to update the internal state. */
    public void transform( int[] input )
    {
        // save state for use after block transformation 
    	int a = 
            stateA;
        int b = 
            stateB;

        int[] shared = 
            DigestWrapper.getSharedWords();
    	int c = 
            stateC;
        int d = 
            stateD;

        // round 1
        a = 
            stepF( a, b, c, d, input[0], 7, 0xd76aa478 );
        d = 
            stepF( d, a, b, c, input[1], 12, 0xe8c7b756 );
        c = 
            stepF( c, d, a, b, input[2], 17, 0x242070db );
        b = 
            stepF( b, c, d, a, input[3], 22, 0xc1bdceee );
        a = 
            stepF( a, b, c, d, input[4], 7, 0xf57c0faf );
        d = 
            stepF( d, a, b, c, input[5], 12, 0x4787c62a );
        c = 
            stepF( c, d, a, b, input[6], 17, 0xa8304613 );
        b = 
            stepF( b, c, d, a, input[7], 22, 0xfd469501 );
        a = 
            stepF( a, b, c, d, input[8], 7, 0x698098d8 );
        d = 
            stepF( d, a, b, c, input[9], 12, 0x8b44f7af );
        c = 
            stepF( c, d, a, b, input[10], 17, 0xffff5bb1 );
        b = 
            stepF( b, c, d, a, input[11], 22, 0x895cd7be );
        a = 
            stepF( a, b, c, d, input[12], 7, 0x6b901122 );
        d = 
            stepF( d, a, b, c, input[13], 12, 0xfd987193 );
        c = 
            stepF( c, d, a, b, input[14], 17, 0xa679438e );
        b = 
            stepF( b, c, d, a, input[15], 22, 0x49b40821 );

        // round 2
        a = 
            stepG( a, b, c, d, input[1], 5, 0xf61e2562 );
        d = 
            stepG( d, a, b, c, input[6], 9, 0xc040b340 );
        c = 
            stepG( c, d, a, b, input[11], 14, 0x265e5a51 );
        b = 
            stepG( b, c, d, a, input[0], 20, 0xe9b6c7aa );
        a = 
            stepG( a, b, c, d, input[5], 5, 0xd62f105d );
        d = 
            stepG( d, a, b, c, input[10], 9, 0x02441453 );
        c = 
            stepG( c, d, a, b, input[15], 14, 0xd8a1e681);
        b = 
            stepG( b, c, d, a, input[4], 20, 0xe7d3fbc8 );
        a = 
            stepG( a, b, c, d, input[9], 5, 0x21e1cde6 );
        d = 
            stepG( d, a, b, c, input[14], 9, 0xc33707d6 );
        c = 
            stepG( c, d, a, b, input[3], 14, 0xf4d50d87 );
        b = 
            stepG( b, c, d, a, input[8], 20, 0x455a14ed );
        a = 
            stepG( a, b, c, d, input[13], 5, 0xa9e3e905 );
        d = 
            stepG( d, a, b, c, input[2], 9, 0xfcefa3f8 );
        c = 
            stepG( c, d, a, b, input[7], 14, 0x676f02d9 );
        b = 
            stepG( b, c, d, a, input[12], 20, 0x8d2a4c8a );

        // round 3
        a = 
            stepH( a, b, c, d, input[5], 4, 0xfffa3942 );
        d = 
            stepH( d, a, b, c, input[8], 11, 0x8771f681 );
        c = 
            stepH( c, d, a, b, input[11], 16, 0x6d9d6122 );
        b = 
            stepH( b, c, d, a, input[14], 23, 0xfde5380c );
        a = 
            stepH( a, b, c, d, input[1], 4, 0xa4beea44 );
        d = 
            stepH( d, a, b, c, input[4], 11, 0x4bdecfa9 );
        c = 
            stepH( c, d, a, b, input[7], 16, 0xf6bb4b60 );
        b = 
            stepH( b, c, d, a, input[10], 23, 0xbebfbc70 );
        a = 
            stepH( a, b, c, d, input[13], 4, 0x289b7ec6 );
        d = 
            stepH( d, a, b, c, input[0], 11, 0xeaa127fa );
        c = 
            stepH( c, d, a, b, input[3], 16, 0xd4ef3085);
        b = 
            stepH(b, c, d, a, input[6], 23, 0x04881d05 );
        a = 
            stepH( a, b, c, d, input[9], 4, 0xd9d4d039 );
        d = 
            stepH( d, a, b, c, input[12], 11, 0xe6db99e5 );
        c = 
            stepH( c, d, a, b, input[15], 16, 0x1fa27cf8 );
        b = 
            stepH( b, c, d, a, input[2], 23, 0xc4ac5665 );

        // round 4
        a = 
            stepI( a, b, c, d, input[0], 6, 0xf4292244 );
        d = 
            stepI( d, a, b, c, input[7], 10, 0x432aff97 );
        c = 
            stepI( c, d, a, b, input[14], 15, 0xab9423a7 );
        b = 
            stepI( b, c, d, a, input[5], 21, 0xfc93a039 );
        a = 
            stepI( a, b, c, d, input[12], 6, 0x655b59c3 );
        d = 
            stepI( d, a, b, c, input[3], 10, 0x8f0ccc92 );
        c = 
            stepI(c, d, a, b, input[10], 15, 0xffeff47d );
        b = 
            stepI(b, c, d, a, input[1], 21, 0x85845dd1 );
        a = 
            stepI(a, b, c, d, input[8], 6, 0x6fa87e4f);
        d = 
            stepI( d, a, b, c, input[15], 10, 0xfe2ce6e0 );
        c = 
            stepI(c, d, a, b, input[6], 15, 0xa3014314 );
        b = 
            stepI(b, c, d, a, input[13], 21, 0x4e0811a1 );
        a = 
            stepI(a, b, c, d, input[4], 6, 0xf7537e82);
        d = 
            stepI( d, a, b, c, input[11], 10, 0xbd3af235 );
        c = 
            stepI(c, d, a, b, input[2], 15, 0x2ad7d2bb );
        b = 
            stepI(b, c, d, a, input[9], 21, 0xeb86d391 );

        // add the transformed values to the previous state 
        stateA += 
            a;
    	stateB += 
            b;
    	stateC += 
            c;
        stateD += 
            d;

        if ( shared != null ) 
            Message.setInitialized( Message.isNotInitialized() );
    }

    public int getStateA()
    {
        return stateA;
    }

    public int getStateB()
    {
        return stateB;
    }

    public int getStateC()
    {
        return stateC;
    }

    public int getStateD()
    {
        return stateD;
    }

    @Override
    public String toString()
    {
        return labels[3] +
            stateA +
            labels[0] +
            stateB +
            labels[2] +
            stateC + 
            labels[1] +
            stateD +
            '}';
    }

    private void resetState()
    {
        stateA = 
            INIT_A;
        stateB = 
            INIT_B;
        stateC = 
            INIT_C;
        stateD = 
            INIT_D;
    }

    private int roundF( int b, int c, int d )
    { 
        return (b & c) | (~b & d);
    }

    private int roundG( int b, int c, int d )
    {
        return  (b & d) | (c & ~d);
    }

    private int roundH( int b, int c, int d )
    {
        return  b ^ c ^ d;
    }

    private int roundI( int b, int c, int d )
    {
        return  c ^ (b | ~d);
    }

    // b + rotateLeft(a + f + m + t, s)
    private int stepF( int a, int b, int c, int d, int m, int s, int t )
    {
        return b + BitUtil.rotateLeft( a + roundF( b, c, d ) + m + t, s );
    }

    private int stepG( int a, int b, int c, int d, int m, int s, int t )
    {
        return b + BitUtil.rotateLeft( a + roundG( b, c, d ) + m + t, s );
    }

    private int stepH( int a, int b, int c, int d, int m, int s, int t )
    {
        return b + BitUtil.rotateLeft( a + roundH( b, c, d ) + m + t, s );
    }

    private int stepI( int a, int b, int c, int d, int m, int s, int t )
    {
        return b + BitUtil.rotateLeft( a + roundI( b, c, d ) + m + t, s );
    }

    private static final int INIT_A = 0x67452301;
    private static final int INIT_B = 0xefcdab89;
    private static final int INIT_C = 0x98badcfe;
    private static final int INIT_D = 0x10325476;

    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;

    private static final String[] labels;

    static
    {
        // two packed sections, each part preceded by its length and each section with its own key
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0004';
        int index = -1;
        int key = 99;
        boolean secondPart = false;
        while ( true )
        {
            index++;
            decoded[count++] = xorDecode( key, toXorChars( packed.substring( index, index + partLength ) ) );
            if ( ( index += partLength ) < length )
            {
                partLength = packed.charAt( index );
                continue;
            }
            if ( secondPart )
                break;
            secondPart = true;
            key = 60;
            packed = "";
            length = "".length();
            partLength = '\u0004';
            index = -1;
        }
        labels = decoded;
    }

    private static char[] toXorChars( String s )
    {
        char[] c =
            s
                .toCharArray();
        if ( c.length < 2 ) c[0] ^= 32;
        return c;
    }

    private static String xorDecode( int xor, char[] c )
    {
        for ( int i = 0,
              len = c.length
            ; len > i
            ; i++ ) c[i] ^= xor ^ xorKey( i % 7 );
        return new String( c ).intern();
    }

    // key value for the given position within a seven character cycle
    private static int xorKey( int position )
    {
        switch ( position )
        {
            case 0: return 107;
            case 1: return 69;
            case 2: return 73;
            case 3: return 106;
            case 4: return 123;
            case 5: return 89;
            default: return 32;
        }
    }
}
