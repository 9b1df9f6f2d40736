package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FlagCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, in);
        boolean flag = BooleanCodec.readBoolean(in);

        return new FlagMessage(name, flag);
    }

    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        FlagMessage flagMessage = (FlagMessage) dataMessage;
        StringCodec2.writeString(flagMessage.name, StandardCharsets.UTF_8, out);
        BooleanCodec.writeBoolean(flagMessage.flag, out);
    }
}
