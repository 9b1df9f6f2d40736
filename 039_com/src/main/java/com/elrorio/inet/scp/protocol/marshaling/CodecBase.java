package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class CodecBase implements DataCodec<Message> {

    protected static final char EOL = '\n';

    protected String readLine(InputStream stream) throws IOException {
        int b;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (!eof(b = stream.read()) && b != EOL) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    protected boolean eof(int b) {
        return b == -1;
    }
}
