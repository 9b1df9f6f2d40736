package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.TextStreams;
import com.elrorio.inet.message.CredentialsMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PairCodec implements DataCodec<AbstractMessageHandler> {
    @Override
    public AbstractMessageHandler read(InputStream is) throws IOException {
        String key = TextStreams.readUtf8String(is);
        String text = TextStreams.readAsciiString(is);
        return new CredentialsMessage(key, text);
    }

    @Override
    public void write(AbstractMessageHandler messageHandler, OutputStream os) throws IOException {
        CredentialsMessage credentialsMessage = (CredentialsMessage)messageHandler;

        TextStreams.writeUtf8String(credentialsMessage.name, os);
        TextStreams.writeAsciiString(credentialsMessage.value, os);
    }
}
