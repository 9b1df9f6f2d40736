package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec2
    extends BaseResponse
{

    private static final int    DEFAULT_TYPE  = 0;

    private final Map<Integer, MessageType2>
                                messagesById =
                                    new HashMap<Integer, MessageType2>();

    private final Map<Class, MessageType2>
                                messagesByClass =
                                    new HashMap<Class, MessageType2>();

    public MessageCodec2(
          MessageType2... messageTypes )
    {
        register( messageTypes );
    }

    public MessageCodec2 register(
          MessageType2... messageTypes )
    {
        for( MessageType2 type :
             messageTypes )
        {
            messagesById.put( type.typeId, type );
            messagesByClass.put( type.messageClass,
                                 type );
        }
        return this;
    }

    @Override
    public SharedState read(
          InputStream istream )
        throws IOException
    {
        checkResponseCode(
                com.elrorio.ByteSerializer
                   .readByte(istream )
                & 0xFF );
        int typeId =
            com.elrorio.ByteSerializer
               .readByte(istream )
            & 0xFF;

        int dummy =
            com.elrorio.ByteSerializer
               .readByte(istream )
            & 0xFF;

        MessageType2 type = findById( typeId );

        return type.codec.read( istream );
    }

    @Override
    public void write(
          SharedState message,
          OutputStream ostream )
        throws IOException
    {
        InetEndpoint resource =
            ( InetEndpoint ) message;

        com.elrorio.ByteSerializer
           .writeByte( ( byte ) 5, ostream );

        MessageType2 type = findByMessage( resource );

        com.elrorio.ByteSerializer
           .writeByte(
                ( byte ) type.typeId,
                ostream );

        com.elrorio.ByteSerializer
           .writeByte(
                ( byte ) DEFAULT_TYPE,
                ostream );

        type.codec.write( resource, ostream );
    }

    private MessageType2 findById(
          int typeId )
        throws IOException
    {
        MessageType2 messageType =
                messagesById.get( typeId );

        if( messageType == null )
        {
            throw new IOException(
                            STRINGS[1]
                            + typeId );
        }

        return messageType;
    }

    private MessageType2 findByMessage(
          InetEndpoint resource )
    {
        MessageType2
            messageType =
                messagesByClass.get(resource
                                   .getClass() );

        if( messageType == null )
        {
            throw new IllegalArgumentException(
                            STRINGS[0]
                            + resource.getClass() );
        }

        return messageType;
    }

    private static final String[] STRINGS;

    static {
        String[] strings =
                new String[2];

        strings[0] = decodeString(toXorCharArray(""));
        strings[1] = decodeString(toXorCharArray(""));
        STRINGS = strings;
    }
    private static String decodeString(
          char[] value )
    {
        int len = value.length;
        for( int i = 0; i < len; i++ )
        {
            value[i] =
                    ( char ) (value[i]
                              ^ (i % 5 == 0
                               ? 18
                               : i % 5 == 1
                           ? 42
                           : i % 5 == 2 ? 104
                                      : i % 5 == 3 ? 37
                                                 : 115));
        }

        return new String( value ).intern();
    }

    private static char[] toXorCharArray(
          String string )
    {
        char[] result = string.toCharArray();

        if( result.length < 2 )
        {
            result[0] =
                    ( char ) (result[0]
                              ^ 115);
        }

        return result;
    }

}
