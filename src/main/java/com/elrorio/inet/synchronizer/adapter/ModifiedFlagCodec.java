package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ModifiedFlagCodec implements DataCodec<Message> {
    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        ModifiedFlagMessage request = (ModifiedFlagMessage) dataMessage;
        StringCodec2.writeString(request.name, StandardCharsets.UTF_8, out);
        LongCodec.writeLong(request.modified, out);
        BooleanCodec.writeBoolean(request.flag, out);
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, in);
        long modified = LongCodec.readLong(in);
        boolean flag = BooleanCodec.readBoolean(in);

        return new ModifiedFlagMessage(name, modified, flag);
    }
}
