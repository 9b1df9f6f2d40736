package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec
    implements
        com.elrorio.ReadWriter<Message2>
{

    @Override
    public Message2 read(
          InputStream istream )
        throws IOException
    {
        byte[] array =
            com.elrorio
               .LengthPrefixedBytesCodec
               .readLengthPrefixed( istream );

        return new BinaryMessage( array );
    }

    @Override
    public void write(
          Message2 message,
          OutputStream ostream )
        throws IOException
    {
        BinaryMessage resource =
            ( BinaryMessage ) message;

        com.elrorio
           .LengthPrefixedBytesCodec
           .writeLengthPrefixed(
                resource.data, ostream );
    }
}
