package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.stream.InputStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessageCodec extends CodecBase {

    @Override
	public Message read(InputStream in) throws IOException {
        int b = InputStreams.readByte(in) & 0xFF;
        if (b != EOL) {
            throw new IOException(errorMessage);
        }
        return new EndDirectoryMessage();
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        out.write(EOL);
    }
    
    private static final String errorMessage = decodeErrorMessage();

    private static String decodeErrorMessage() {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (91 ^ mask));
        }
        return new String(chars).intern();
    }
}
