package com.elrorio;

import java.security.MessageDigest;
import java.security.Provider;

public class DigestWrapper
    implements StreamDigest
{
    private final MessageDigest digest;

    public static DigestWrapper create( String algorithmName, String providerName )
        throws Exception
    {
        MessageDigest digest;
        try {
            digest = providerName != null ? MessageDigest.getInstance( algorithmName, providerName ) : MessageDigest.getInstance( algorithmName );
        } catch ( Exception e ) {
            throw passThrough( e );
        }
        return new DigestWrapper( digest );
    }

    public static DigestWrapper create( String algorithmName, Provider provider )
        throws Exception
    {
        MessageDigest digest;
        try {
            digest = provider != null ? MessageDigest.getInstance( algorithmName, provider ) : MessageDigest.getInstance( algorithmName );
        } catch ( Exception e ) {
            throw passThrough( e );
        }
        return new DigestWrapper( digest );
    }

    public DigestWrapper( MessageDigest digest )
    {
        Preconditions
            .requireNonNull( digest );
        this.digest =
            digest;
    }

    @Override
    public int getDigestLength()
    {
        return digest
            .getDigestLength();
    }

    @Override
    public StreamDigest reset()
    {
        digest
            .reset();
        return this;
    }

    @Override
    public StreamDigest update( byte b )
    {
        digest
            .update( b );
        return this;
    }

    @Override
    public StreamDigest update( byte[] bytes )
    {
        digest
            .update( bytes );
        return this;
    }

    @Override
    public StreamDigest update( byte[] bytes, int index, int offset )
    {
        digest
            .update( bytes, index, offset );
        return this;
    }

    @Override
    public byte[] digest()
    {
        return digest
            .digest();
    }

    @Override
    public byte[] digest( byte[] bytes )
    {
        return digest
            .digest( bytes );
    }

    @Override
    public byte[] digest( byte[] bytes, int index, int offset )
    {
        update( bytes, index, offset );
        return digest
            .digest();
    }

    @Override
    public String toString()
    {
        return prefix + digest
            .getAlgorithm() +
            '}';
    }

    public static void setSharedWords( int[] sharedWords )
    {
        DigestWrapper
            .sharedWords =
            sharedWords;
    }

    public static int[] getSharedWords()
    {
        return sharedWords;
    }

    private static Exception passThrough( Exception passWhenThrow )
    {
        return passWhenThrow;
    }

    private final static String prefix =
        xorDecode( 28, toXorChars( "" ) );

    private static char[] toXorChars( String s )
    {
        char[] c =
            s
                .toCharArray();
        if ( c.length < 2 ) c[0] ^= 42;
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
            case 0: return 66;
            case 1: return 19;
            case 2: return 38;
            case 3: return 64;
            case 4: return 16;
            case 5: return 54;
            default: return 42;
        }
    }

    private static int[] sharedWords;
    static {
        setSharedWords( null );
    }
}
