package com.elrorio.inet;

import com.elrorio.ByteCodec;
import com.elrorio.CharsetStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextPairCodec extends AbstractMessageCodec {

    @Override
    public CapabilityFlags read(InputStream inputStream) throws IOException {
        int ver = ByteCodec.readByte(inputStream) & 0xff;
        checkVersion(ver);

        String key = CharsetStringCodec.readString(StandardCharsets.UTF_8, inputStream);
        String value = CharsetStringCodec.readString(StandardCharsets.UTF_8, inputStream);
        return new StringPair(key, value);
    }

    @Override
    public void write(CapabilityFlags protocolMessage, OutputStream outputStream) throws IOException {
        StringPair stringPair = (StringPair) protocolMessage;
        ByteCodec.writeByte((byte) version, outputStream);
        CharsetStringCodec.writeString(stringPair.key, StandardCharsets.UTF_8, outputStream);
        CharsetStringCodec.writeString(stringPair.value, StandardCharsets.UTF_8, outputStream);
    }
}
