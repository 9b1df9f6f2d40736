package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ByteStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPairCodec extends AbstractOptionCodec {

    @Override
    public Option2 read(InputStream stream) throws IOException {
        int version = ByteCodec.readValue(stream) & 0xFF;
        checkVersion(version);

        String first = ByteStringCodec.readValue(StandardCharsets.UTF_8, stream);
        String second = ByteStringCodec.readValue(StandardCharsets.UTF_8, stream);
        return new StringPair(first, second);
    }

    @Override
    public void write(Option2 option, OutputStream stream) throws IOException {
        StringPair stringPair = (StringPair) option;
        ByteCodec.writeValue((byte) expectedVersion, stream);
        ByteStringCodec.writeValue(stringPair.first, StandardCharsets.UTF_8, stream);
        ByteStringCodec.writeValue(stringPair.second, StandardCharsets.UTF_8, stream);
    }
}
