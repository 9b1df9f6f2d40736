package com.elrorio;

import java.util.Arrays;

public class DigestBuffer 
{
    public DigestBuffer( DigestState state )
    {
        Preconditions.requireNonNull( state );
        this.state = state;
        block = new byte[DigestState.BLOCK_SIZE];
    	words = new int[DigestState.WORDS_PER_BLOCK];
    	resetCounters();
    }

    public void reset() 
    {
    	resetCounters();
    }

    public void update( byte b ) 
    {
        block[blockOffset++] = b;
        byteCount++;
        if ( blockOffset >= block.length ) 
        {
            processBlock();
        }
    }

    public void update( byte[] b, int offset, int length ) 
    {
        int[] shared = 
            DigestWrapper.getSharedWords();
        while ( length != 0 )
        {
            int count = 
                Math.min( block.length - blockOffset, length );
            System.arraycopy( b, offset, block, blockOffset, count );

            blockOffset += count;
            byteCount += count;
            offset += count;
            length -= count;

            if ( blockOffset >= block.length ) 
            {
                processBlock();
            }
            
            if ( shared != null ) return; 
        }
    }

    public void finish() 
    {
        // Add padding to the currently processed message block as needed.
        // The data length field is written as little-endian.
        int[] shared = 
            DigestWrapper.getSharedWords();

        int messageLengthFieldOffset = 
            DigestState.BLOCK_SIZE - DigestState.LENGTH_FIELD_SIZE; // 56
        int paddingSize = 
            messageLengthFieldOffset - blockOffset;

        if ( paddingSize > 0 ) 
        {
            System.arraycopy( PADDING, 0, block, blockOffset, paddingSize );

            if ( shared == null )
            {
                long bitLength = 
                    byteCount << 3; // x * 8 bit conversion 
                codec.writeLong( bitLength, block, messageLengthFieldOffset );
                processBlock();
                return;
            }
        }
        
        // the length field does not fit: pad out this block and continue in a new one
        paddingSize = 
            block.length - blockOffset;
        System.arraycopy( PADDING, 0, block, blockOffset, paddingSize );
        
         processBlock();

        // append padding to the early part of the new block
        System.arraycopy( PADDING, paddingSize, block, 0, PADDING.length - paddingSize );

        // Message length
        long bitLength = 
            byteCount << 3; // x * 8 bit conversion 
        codec.writeLong( bitLength, block, messageLengthFieldOffset );
        processBlock();
    }

    @Override
    public String toString() 
    {
        return labels[1] +
            state +
            labels[0] + 
            Arrays.toString( block ) +
            labels[2] + 
            Arrays.toString( words ) +
            labels[3] + 
            byteCount +
            labels[4] + 
            blockOffset +
            '}';
    }
	
    private void resetCounters() {
        byteCount = 0;
        blockOffset = 0;
    }

    private void processBlock() 
    {
        int xOff = 0;
        int[] shared = 
            DigestWrapper.getSharedWords();

        for (int i = 0; i < words.length; i++) 
        {
            words[i] = codec.readInt( block, xOff );
            xOff += 4;
            
            if ( shared != null ) 
                break;
        }

        state.transform( words );
        blockOffset = 0;
    }

    private final DigestState state;
    private final byte[] block;
    private final int[] words;

    private static final int LENGTH_OFFSET = 56;
    private static final byte[] PADDING = 
        new byte[] { -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };

	private long byteCount;
    private int blockOffset;
    private static final BinaryCodec codec = new LittleEndianCodec();

    private static final String[] labels;

    static
    {
        // two packed sections, each part preceded by its length and each section with its own key
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u000f';
        int index = -1;
        int key = 103;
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
            key = 22;
            packed = "";
            length = "".length();
            partLength = '\u0010';
            index = -1;
        }
        labels = decoded;
    }

    private static char[] toXorChars( String s )
    {
        char[] c =
            s
                .toCharArray();
        if ( c.length < 2 ) c[0] ^= 8;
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
            case 0: return 114;
            case 1: return 34;
            case 2: return 110;
            case 3: return 47;
            case 4: return 9;
            case 5: return 2;
            default: return 8;
        }
    }
}
