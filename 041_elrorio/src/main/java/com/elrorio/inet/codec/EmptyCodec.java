package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.message.AckResponse;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyCodec implements DataCodec<AbstractMessageHandler> {
    @Override
    public AbstractMessageHandler read(InputStream is) throws IOException {
        return new AckResponse();
    }

    @Override
    public void write(AbstractMessageHandler messageHandler, OutputStream os) throws IOException {

    }
}
