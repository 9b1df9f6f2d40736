package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TwoStringMessageCodec implements DataCodec<AgentMessage> {
    @Override
    public void write(AgentMessage value, OutputStream output) throws IOException {
        StringPairMessage m = (StringPairMessage) value;
        StringIo.writeString(m.first, StandardCharsets.UTF_8, output);
        StringIo.writeString(m.second, StandardCharsets.UTF_8, output);
    }

    @Override
    public AgentMessage read(InputStream input) throws IOException {
        String first = StringIo.readString(StandardCharsets.UTF_8, input);
        String second = StringIo.readString(StandardCharsets.UTF_8, input);
        return new StringPairMessage(first, second);
    }

}
