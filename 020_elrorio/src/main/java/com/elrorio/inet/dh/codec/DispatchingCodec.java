package com.elrorio.inet.dh.codec;

import com.elrorio.inet.transfer.dh.message.Message2;
import com.elrorio.inet.transfer.dh.message.RawMessage;
import com.elrorio.util.io.BufferOutputStream;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.binary.BlockCodec;
import com.elrorio.util.io.binary.ByteCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DispatchingCodec
        implements Codec<Message2>
{

    // -- Properties ----------------------------------------------------------

    private final Map<Integer, CodecEntry> byId = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> byType = new HashMap<Class, CodecEntry>();

    // -- Construction --------------------------------------------------------

    /**
     * Constructs with the supplied entries.
     *
     * @param entries registered entries.
     */
    public DispatchingCodec( CodecEntry... entries )
    {
        register( entries );
    }

    /**
     * Registers the supplied codec entries.
     *
     * @param entries entries to register.
     * @return this instance.
     */
    public DispatchingCodec register( CodecEntry... entries )
    {
        for( CodecEntry entry : entries ) {
            byId.put( entry.id, entry );
            byType.put( entry.type, entry );
        }
        return this;
    }

    // -- Codec ---------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Message2 read( InputStream input )
            throws IOException
    {
        byte[] block = BlockCodec.read( input );

        boolean checkFlag = CodecEntry.getFlag();
        ByteArrayInputStream stream = new ByteArrayInputStream( block );

        int id = ByteCodec.read( stream ) & 0xFF;

        CodecEntry entry = findById( id );

        if ( ! checkFlag ) {
            return ( entry != null ) ? entry.codec.read( stream ) : new RawMessage( id, block );
        }
        // flagged path hands back the entry itself
        return (Message2) (Object) entry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write( Message2 message, OutputStream output )
            throws IOException
    {
        CodecEntry entry = findByType( message );

        BufferOutputStream buffer = new BufferOutputStream();

        ByteCodec.write( (byte) entry.id, buffer );

        entry.codec.write( message, buffer );

        BlockCodec.write( buffer.getBuffer(), 0, buffer.getCount(), output );

        output.flush();
    }

    // -- Object --------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {

        final StringBuilder builder = new StringBuilder();

        builder.append( messages[2] ).append( byId );
        builder.append( messages[1] ).append( byType );
        builder.append( '}' );

        return builder.toString();
    }

    // -- Private -------------------------------------------------------------

    private CodecEntry findById( int id )
    {
        return byId.get( id );
    }

    private CodecEntry findByType( Message2 message ) {

        final boolean checkFlag = CodecEntry.isFlagClear();

        CodecEntry entry = byType.get( message.getClass() );

        if ( ! checkFlag )
        {
           return entry;
        }

        if ( entry != null ) {
           return entry;
        }
        else
        {
           throw new IllegalArgumentException(
                String.format( messages[0], message.getClass() )
           );
        }
    }

    // -- Messages ------------------------------------------------------------

    private static final String[] messages;
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 24;
        int position = -1;

        // the strings are stored as length-prefixed chunks, each masked with a rotating key
        while( true ) {
            position++;
            char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
            for( int index = 0; index < chars.length; index++ ) {
                int mask;
                switch( index % 7 ) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[ index ] = (char)( chars[ index ] ^ ( 24 ^ mask ) );
            }
            strings[ count++ ] = new String( chars ).intern();

            position += chunkLength;
            if( position >= packedLength ) {
                break;
            }
            chunkLength = packed.charAt( position );
        }

        messages = strings;
    }

}
