package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.messages.EmptyMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements DataCodec<AbstractMessageDispatch> {

    @Override
    public AbstractMessageDispatch read(InputStream is) throws IOException {
        return new EmptyMessage();
    }

    @Override
    public void write(AbstractMessageDispatch message, OutputStream os) throws IOException {
    }

}
