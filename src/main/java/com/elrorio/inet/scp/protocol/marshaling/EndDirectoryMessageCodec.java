package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles end directory message marshalling.  Message has the following format:
 * <p/>
 * Message consists of 1 symbol: a newline.
 * If another byte is read, an IOException is thrown.
 */
public class EndDirectoryMessageCodec extends CodecBase {
    private static final String errorMessage;

    // decodes the error message
    static {
        char[] data = "".toCharArray();
        int pos = 0;
        do {
            int constant;
            switch (pos % 7) {
                case 0:
                    constant = 0x4a;
                    break;
                case 1:
                    constant = 0x41;
                    break;
                case 2:
                    constant = 0x5a;
                    break;
                case 3:
                    constant = 0x77;
                    break;
                case 4:
                    constant = 0x36;
                    break;
                case 5:
                    constant = 0x31;
                    break;
                default:
                    constant = 0x71;
            }
            data[pos] = (char) (data[pos] ^ (0x0b ^ constant));
            pos++;
        } while (pos < data.length);

        errorMessage = new String(data).intern();
    }

    @Override
	public Message read(InputStream is) throws IOException {
        int newLine = ByteCodec.readByte(is) & 0xFF;
    	if( newLine != '\n')
    		throw new IOException(errorMessage);
    	return new EndDirectoryMessage();
    }

    @Override
	public void write(Message message, OutputStream os) throws IOException {
        os.write(EOL);
    }

}
