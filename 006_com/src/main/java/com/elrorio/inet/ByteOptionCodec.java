package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteOptionCodec extends AbstractOptionCodec {

    @Override
    public Option2 read(InputStream stream) throws IOException {
        int version = ByteCodec.readValue(stream) & 0xFF;
        checkVersion(version);

        int value = ByteCodec.readValue(stream) & 0xFF;
        return new ByteOption(value);
    }

    @Override
    public void write(Option2 option, OutputStream stream) throws IOException {
        ByteOption byteOption = (ByteOption) option;
        ByteCodec.writeValue((byte) expectedVersion, stream);
        ByteCodec.writeValue((byte) byteOption.value, stream);
    }
}
