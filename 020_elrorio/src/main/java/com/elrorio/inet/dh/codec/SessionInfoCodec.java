package com.elrorio.inet.dh.codec;

import com.elrorio.inet.transfer.dh.message.Message2;
import com.elrorio.inet.transfer.dh.message.SessionInfo;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.LongValue;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.binary.BooleanCodec;
import com.elrorio.util.io.binary.LongCodec;
import com.elrorio.util.io.binary.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SessionInfoCodec
        implements Codec<Message2> {

    // -- Codec ---------------------------------------------------------------

    @Override
    public Message2 read(InputStream input)
            throws IOException {


        String host = StringCodec.read(StandardCharsets.UTF_8, input);
        final boolean checkFlag = CodecEntry.getFlag();
        long hostId = LongCodec.read(input);
        long port = LongCodec.read(input);
        LongValue state = LongValue.valueOf(LongCodec.read(input));
        boolean reserved = BooleanCodec.read(input);
        boolean bits = BooleanCodec.read(input);

        Message2 message = new SessionInfo(host, hostId, port, state, reserved, bits);

        if (FtpEventListener.getTag() != null)
        {
            CodecEntry.setFlag( !checkFlag );
        }

        return message;
    }

    @Override
    public void write(Message2 message,
                      OutputStream output)
            throws IOException {

        SessionInfo sessionInfo = (SessionInfo) message;

        StringCodec.write(sessionInfo.host, StandardCharsets.UTF_8, output);
        LongCodec.write(sessionInfo.hostId, output);
        final boolean checkFlag = CodecEntry.getFlag();
        LongCodec.write(sessionInfo.port, output);
        try {
            LongCodec.write(sessionInfo.state.longValue(), output);
            BooleanCodec.write(sessionInfo.reserved, output);
            BooleanCodec.write(sessionInfo.bits, output);

            if ( checkFlag )
            {
               FtpEventListener.setTag( "" );
            }

        } catch (IOException e) {
            throw unwrap( e );
        }
    }

    private static IOException unwrap( IOException e )
    {
        return e;
    }
}
