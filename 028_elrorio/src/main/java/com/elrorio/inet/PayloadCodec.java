package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface PayloadCodec {
    PayloadPacket read(InputStream in, int id) throws IOException;
    void write(PayloadPacket packet, OutputStream out) throws IOException;
}
