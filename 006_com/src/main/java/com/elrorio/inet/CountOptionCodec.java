package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CountOptionCodec extends AbstractFlaggedOptionCodec {

    @Override
    public Option2 read(InputStream stream) throws IOException {
        int code = ByteCodec.readValue(stream) & 0xFF;
        checkCode(code);

        int count = ByteCodec.readValue(stream) & 0xFF;
        return new CountOption(count);
    }

    @Override
    public void write(Option2 option2, OutputStream stream) throws IOException {
        CountOption option = (CountOption) option2;

        ByteCodec.writeValue((byte) expectedCode, stream);
        ByteCodec.writeValue((byte) option.count, stream);
    }
}
