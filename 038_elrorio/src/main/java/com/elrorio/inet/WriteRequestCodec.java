package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class WriteRequestCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream is) throws IOException {
        final String filename = StringCodecs.readUtf8String(is);
        final String mode = StringCodecs.readAsciiString(is);
        final List options = ListCodec.read(is);
        return new WriteRequest(filename, mode, options);
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        final WriteRequest writeRequest = (WriteRequest) message;
        StringCodecs.writeUtf8String(writeRequest.filename, os);
        StringCodecs.writeAsciiString(writeRequest.mode, os);
        ListCodec.write(writeRequest.options, os);
    }
}
