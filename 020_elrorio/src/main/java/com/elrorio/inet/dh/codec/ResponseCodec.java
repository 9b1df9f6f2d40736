package com.elrorio.inet.dh.codec;

import com.elrorio.inet.transfer.dh.message.Message2;
import com.elrorio.inet.transfer.dh.message.StatusMessage;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.binary.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResponseCodec
        implements Codec<Message2>
{

    private static final int defaultSize = 10;

    @Override
    public Message2 read(InputStream input)
            throws IOException
    {

        final boolean checkFlag = CodecEntry.getFlag();
        int status = IntCodec.read( input );

        try {
            int available = input.available();
            // the size is optional; fall back to the default when nothing follows the status
            int size = checkFlag ? available : ( available > 0 ? IntCodec.read(input) : defaultSize );

            return new StatusMessage( status, size );
        } catch (IOException e) {
            throw unwrap( e );
        }

    }

    @Override
    public void write(Message2 message,
                      OutputStream output)
            throws IOException
    {
        StatusMessage status = (StatusMessage) message;
        IntCodec.write( status.status, output );
        IntCodec.write( status.size, output );
    }

    private static IOException unwrap( IOException e )
    {
        return e;
    }
}
