package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.BytesIo;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LongIo;
import com.elrorio.util.io.StringIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class DataMessageCodec implements DataCodec<AgentMessage> {

    @Override
    public void write(AgentMessage message, OutputStream out) throws IOException {
        FileChunkMessage data = (FileChunkMessage) message;
        StringIo.write(data.name, StandardCharsets.UTF_8, out);
        StringIo.write(data.path, StandardCharsets.UTF_8, out);
        LongIo.write(data.size, out);
        BytesIo.write(data.data, data.offset, data.length, out);
    }

    @Override
    public AgentMessage read(InputStream in) throws IOException {
        String name = StringIo.read(StandardCharsets.UTF_8, in);
        String path = StringIo.read(StandardCharsets.UTF_8, in);
        long size = LongIo.read(in);
        byte[] data = BytesIo.read(in);
        return new FileChunkMessage(name, path, size, data);
    }

}
