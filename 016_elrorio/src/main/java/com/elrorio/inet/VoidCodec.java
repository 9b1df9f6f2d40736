package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoidCodec extends MessageCodec {

    public Request2 read(InputStream is) throws IOException {
        StreamTools.readLine(is);
        return new AckMessage();
    }

    public void write(Request2 message, OutputStream os) throws IOException {
        StreamTools.writeNewline(os);
    }
    
}
