package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ReadRequestCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream is) throws IOException {
        String filename = StringCodecs.readUtf8String(is);
        String mode = StringCodecs.readAsciiString(is);
        List options = ListCodec.read(is);
        return new ReadRequest(filename, mode, options);
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        ReadRequest readRequest = (ReadRequest) message;
        StringCodecs.writeUtf8String(readRequest.filename, os);
        StringCodecs.writeAsciiString(readRequest.mode, os);
        ListCodec.write(readRequest.options, os);
    }
}
