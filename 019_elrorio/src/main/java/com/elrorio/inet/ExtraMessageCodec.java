package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtraMessageCodec implements DataCodec<BaseMessage> {

    @Override
    public BaseMessage read(InputStream i) throws IOException {
        int id = IntCodec.readInt(i);
        String name = StringCodec.readUtf8(i);
        Extra extra = ExtraBits.attributeFlagsFromBits(IntCodec.readInt(i));
        return new ExtraMessage(id, name, extra);

    }

    @Override
    public void write(BaseMessage message, OutputStream output) throws IOException {
        ExtraMessage m = (ExtraMessage) message;
        IntCodec.writeInt(m.id, output);
        StringCodec.writeUtf8(m.name, output);
        IntCodec.writeInt(ExtraBits.attributeFlagsToBits(m.extra), output);
    }

}
