package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements DataCodec<MessageCodecBase> {

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        return new UploadRequest();
    }

    @Override
    public void write(MessageCodecBase message, OutputStream outputStream) throws IOException {
        // do nothing! Message does not need any data.
    }
}
