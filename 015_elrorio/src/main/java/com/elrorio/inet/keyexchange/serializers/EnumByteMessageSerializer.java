package com.elrorio.inet.keyexchange.serializers;

import com.elrorio.inet.keyexchange.messages.EnumMessage;
import com.elrorio.inet.keyexchange.messages.KeyExchangeMessage;
import com.elrorio.inet.keyexchange.messages.MessageKind;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codecs.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnumByteMessageSerializer implements Codec<KeyExchangeMessage> {
    public EnumByteMessageSerializer() {
    }

    @Override
    public KeyExchangeMessage read(InputStream in) throws IOException {
        int code = ByteCodec.read(in) & 255;
        MessageKind kind = MessageKind.fromCode(code);
        return new EnumMessage(kind);
    }

    @Override
    public void write(KeyExchangeMessage message, OutputStream out) throws IOException {
        EnumMessage enumMessage = (EnumMessage)message;
        ByteCodec.write((byte)enumMessage.kind.code, out);
    }
}
