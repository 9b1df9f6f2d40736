package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FrameMessageCodec extends MessageCodec2 {

    private final RecordCodec frameCodec = new RecordCodec();

    public Value read(InputStream in) throws IOException {
        FileEntry frame = frameCodec.read(in);
        return new ServerRequest(frame);
    }

    public void write(Value message, OutputStream out) throws IOException {
        ServerRequest serverFrame = (ServerRequest) message;
        frameCodec.write(serverFrame.request, out);
    }

}
