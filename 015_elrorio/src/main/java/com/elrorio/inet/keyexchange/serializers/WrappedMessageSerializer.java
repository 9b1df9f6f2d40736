package com.elrorio.inet.keyexchange.serializers;

import com.elrorio.inet.keyexchange.messages.KeyExchangeMessage;
import com.elrorio.inet.keyexchange.messages.MessageEntry;
import com.elrorio.inet.keyexchange.messages.WrappedMessage;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WrappedMessageSerializer implements Codec<KeyExchangeMessage> {
    private final MessageCodec2 codec = new MessageCodec2();
    public WrappedMessageSerializer() {
    }

    @Override
    public KeyExchangeMessage read(InputStream in) throws IOException {
        MessageEntry entry = this.codec.read(in);
        return new WrappedMessage(entry);
    }

    @Override
    public void write(KeyExchangeMessage message, OutputStream out) throws IOException {
        WrappedMessage wrapped = (WrappedMessage)message;
        this.codec.write(wrapped.entry, out);
    }
}
