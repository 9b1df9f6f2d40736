package com.elrorio.inet.keyexchange.serializers;

import com.elrorio.inet.keyexchange.messages.IntEnumMessage;
import com.elrorio.inet.keyexchange.messages.KeyExchangeMessage;
import com.elrorio.inet.keyexchange.messages.MessageCategory;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codecs.ByteCodec;
import com.elrorio.util.io.codecs.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntEnumMessageSerializer implements Codec<KeyExchangeMessage> {
    public IntEnumMessageSerializer() {
    }

    @Override
    public KeyExchangeMessage read(InputStream in) throws IOException {
        int value = IntCodec.read(in);
        int code = ByteCodec.read(in) & 255;
        MessageCategory category = MessageCategory.fromCode(code);
        return new IntEnumMessage(value, category);
    }

    @Override
    public void write(KeyExchangeMessage message, OutputStream out) throws IOException {
        IntEnumMessage intEnumMessage = (IntEnumMessage)message;
        IntCodec.write(intEnumMessage.value, out);
        ByteCodec.write((byte)intEnumMessage.category.code, out);
    }
}
