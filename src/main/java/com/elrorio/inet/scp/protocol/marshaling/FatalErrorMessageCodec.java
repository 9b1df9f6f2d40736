package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.FatalErrorMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.Guard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FatalErrorMessageCodec extends CodecBase {

    @Override
    public Message read(final InputStream in) throws IOException {

        try {
            final String message = readLine(in);
            return new FatalErrorMessage(message);
        } catch (final Exception e) {
            throw Guard.wrap(e);
        }
    }

    @Override
    public void write(final Message message, final OutputStream out) throws IOException {

        final FatalErrorMessage errorMessage = (FatalErrorMessage) message;
        out.write(errorMessage.message.getBytes(StandardCharsets.UTF_8));
        out.write(EOL);
    }
}
