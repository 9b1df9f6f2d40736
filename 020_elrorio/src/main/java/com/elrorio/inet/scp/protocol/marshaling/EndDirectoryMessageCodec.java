package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.stream.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessageCodec extends CodecBase {

    private static final String MESSAGE;

    @Override
    public Message read(final InputStream input) throws IOException {

        final int byteRead = Streams.readByte(input) & 0xFF;
        if (byteRead != EOL) {
            throw new IOException(MESSAGE);
        }

        return new EndDirectoryMessage();
    }

    @Override
    public void write(final Message message, final OutputStream out) throws IOException {

        out.write(EOL);
    }

    static {
        // decodes the error message
        final char[] arrayc = "".toCharArray();
        for (int i = 0; i < arrayc.length; i = i + 1) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 95;
                    break;
            }
            arrayc[i] = (char) (arrayc[i] ^ (1 ^ mask));
        }
        MESSAGE = new String(arrayc).intern();
    }
}
