package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessageCodec extends CodecBase {

    @Override
    public Message read(InputStream stream) throws IOException {
        int b = ByteCodec.readValue(stream) & 0xff;
        if (b != EOL) {
            throw new IOException(errorText);
        }
        return new EndDirectoryMessage();
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        stream.write(EOL);
    }

    private static final String errorText;

    // decodes the class's string constant
    static {
        int[] mask = {68, 86, 117, 42, 83, 72, 44};
        char[] decoded = "".toCharArray();
        for (int i = 0, length = decoded.length; i < length; ++i) {
            decoded[i] ^= 125 ^ mask[i % 7];
        }
        errorText = new String(decoded).intern();
    }
}
