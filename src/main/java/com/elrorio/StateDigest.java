package com.elrorio;

public class StateDigest implements StreamDigest
{
    public static StateDigest create()
    {
        return new StateDigest( new DigestState() );
    }

    public StateDigest()
    {
        this( new DigestState() );
    }

    public StateDigest( DigestState state )
    {
        Preconditions.requireNonNull( state );
        this.state = state;
        this.buffer = new DigestBuffer( this.state );
    }

    @Override
    public int getDigestLength()
    {
        return DIGEST_LENGTH;
    }

    @Override
    public StreamDigest reset()
    {
        buffer.reset();
        state.reset();
        return this;
    }

    @Override
    public StreamDigest update( byte b )
    {
        buffer.update( b );
        return this;
    }

    @Override
    public StreamDigest update( byte[] bytes )
    {
        return update( bytes, 0, bytes.length );
    }

    @Override
    public StreamDigest update( byte[] bytes, int offset, int count )
    {
        buffer.update( bytes, offset, count );
        return this;
    }

    @Override
    public byte[] digest()
    {
        buffer.finish();
        byte[] bytes = new byte[DIGEST_LENGTH];
        intWriter.writeInt( state.getStateA(), bytes, 0 );
        intWriter.writeInt( state.getStateB(), bytes, 4 );
        intWriter.writeInt( state.getStateC(), bytes, 8 );
        intWriter.writeInt( state.getStateD(), bytes, 12 );
        reset();
        return bytes;
    }

    @Override
    public byte[] digest( byte[] bytes )
    {
        return digest( bytes, 0, bytes.length );
    }

    @Override
    public byte[] digest( byte[] bytes, int offset, int count )
    {
        update( bytes, offset, count );
        return digest();
    }

    @Override
    public String toString()
    {
        return labels[1] +
            state +
            labels[0] +
            buffer +
            '}';
    }

    private final DigestState state;
    private final DigestBuffer buffer;

    private static final int DIGEST_LENGTH = 16;
    private static final BinaryCodec intWriter = new LittleEndianCodec();

    private static final String[] labels;

    static
    {
        // each packed part is preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\t';
        int index = -1;
        while ( true )
        {
            index++;
            decoded[count++] = xorDecode( 9, toXorChars( packed.substring( index, index + partLength ) ) );
            if ( ( index += partLength ) >= length )
                break;
            partLength = packed.charAt( index );
        }
        labels = decoded;
    }

    private static char[] toXorChars( String s )
    {
        char[] c =
            s
                .toCharArray();
        if ( c.length < 2 ) c[0] ^= 106;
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
            case 0: return 27;
            case 1: return 53;
            case 2: return 7;
            case 3: return 110;
            case 4: return 70;
            case 5: return 85;
            default: return 106;
        }
    }
}
