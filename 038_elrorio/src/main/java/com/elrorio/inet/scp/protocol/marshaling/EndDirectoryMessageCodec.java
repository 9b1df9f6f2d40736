package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessageCodec extends CodecBase {

    @Override
    public Message read(InputStream in) throws IOException {
        int b = ByteCodec.readValue(in) & 0xFF;
        if (b != EOL) {
            throw wrapIOException(new IOException(unexpectedEndMessage));
        }

        return new EndDirectoryMessage();
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        out.write(EOL);
    }

    private static IOException wrapIOException(IOException e) {
        return e;
    }

    // Message text is stored encoded and decoded when the class loads
    private static final String unexpectedEndMessage = decode("".toCharArray());

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (80 ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 114;
            case 1:
                return 1;
            case 2:
                return 116;
            case 3:
                return 62;
            case 4:
                return 52;
            case 5:
                return 83;
            default:
                return 51;
        }
    }
}
