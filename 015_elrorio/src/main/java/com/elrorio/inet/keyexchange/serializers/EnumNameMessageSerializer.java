package com.elrorio.inet.keyexchange.serializers;

import com.elrorio.inet.keyexchange.messages.EnumMessage;
import com.elrorio.inet.keyexchange.messages.KeyExchangeMessage;
import com.elrorio.inet.keyexchange.messages.MessageKind;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codecs.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EnumNameMessageSerializer implements Codec<KeyExchangeMessage> {
    public EnumNameMessageSerializer() {
    }
    @Override
    public KeyExchangeMessage read(InputStream in) throws IOException {
        String name =StringCodec.read(StandardCharsets.UTF_8, in);
        MessageKind kind = MessageKind.fromName(name);
        return new EnumMessage(kind);
    }
    @Override
    public void write(KeyExchangeMessage message, OutputStream out) throws IOException {
        EnumMessage enumMessage = (EnumMessage)message;
        StringCodec.write(enumMessage.kind.name(), StandardCharsets.UTF_8, out);
    }
}
