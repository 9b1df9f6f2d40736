package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.elrorio.BooleanCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.Policy;
import com.elrorio.StringCodec2;

public class ClientStateSerializer implements com.elrorio.Serializer<Message2> {


    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, inputStream);
        long timeout = LongCodec.readLong(inputStream);
        final Policy policy = Policy.fromCode(LongCodec.readLong(inputStream));
        boolean active = BooleanCodec.readBoolean(inputStream);
        boolean persistent = BooleanCodec.readBoolean(inputStream);

        RouteSpec rp = new RouteSpec(name, timeout, policy, active, persistent);
        return rp;
    }

    @Override
    public void write(Message2 value, OutputStream outputStream) throws IOException {
        final RouteSpec rp = (RouteSpec) value;

        StringCodec2.writeString(rp.name, StandardCharsets.UTF_8, outputStream);
        LongCodec.writeLong(rp.timeout, outputStream);
        LongCodec.writeLong(rp.policy.getCode(), outputStream);
        BooleanCodec.writeBoolean(rp.active, outputStream);
        BooleanCodec.writeBoolean(rp.persistent, outputStream);
    }
}
