package com.elrorio.inet.codec;

import com.elrorio.inet.message.KeepAliveRequest;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlankMessageCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(final InputStream in) throws IOException {
        return new KeepAliveRequest();
    }

    @Override
    public void write(final Message2 k, final OutputStream out) throws IOException {
    }
}
