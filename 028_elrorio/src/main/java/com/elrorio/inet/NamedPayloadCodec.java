package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface NamedPayloadCodec {
    IdentifiedPacket read(InputStream in, int id) throws IOException;
    void write(IdentifiedPacket packet, OutputStream out) throws IOException;
}
