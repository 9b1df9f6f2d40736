package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements DataCodec<AgentMessage> {

    @Override
    public void write(AgentMessage message, OutputStream out) throws IOException {}

    @Override
    public AgentMessage read(InputStream in) throws IOException {
        return new EmptyMessage();
    }

}
