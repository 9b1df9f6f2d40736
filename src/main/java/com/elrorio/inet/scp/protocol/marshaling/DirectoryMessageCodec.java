package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.DirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Handles directory message marshalling.  Message has the following format:
 * <p/>
 * Message consists of several tokens, delimited with spaces:
 * <ul>
 * <li> first token is the directory mode;
 * <li> second token is ignored;
 * <li> the rest of the line is the directory name, that may contain spaces.
 * </ul>
 * The message ends with a newline.
 */
public class DirectoryMessageCodec extends CodecBase {

    private final static String headerFormat;

    // decodes the header format
    static {
        char[] data = "".toCharArray();
        int pos = 0;
        do {
            int constant;
            switch (pos % 7) {
                case 0:
                    constant = 0x51;
                    break;
                case 1:
                    constant = 0x10;
                    break;
                case 2:
                    constant = 0x6f;
                    break;
                case 3:
                    constant = 0x7a;
                    break;
                case 4:
                    constant = 0x28;
                    break;
                case 5:
                    constant = 0x4e;
                    break;
                default:
                    constant = 0x25;
            }
            data[pos] = (char) (data[pos] ^ (0x7e ^ constant));
            pos++;
        } while (pos < data.length);

        headerFormat = new String(data).intern();
    }

    @Override
	public Message read(InputStream is) throws IOException {
        try {
            String directoryLine = readLine(is);

            Scanner st = new Scanner(directoryLine).useDelimiter(" ");
            String directoryMode = st.next();

            st.next();  // second token is ignored

            String directoryName = st.skip(" ").nextLine();

            return new DirectoryMessage(directoryName, directoryMode);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
	public void write(Message message, OutputStream os) throws IOException {
        DirectoryMessage DirectoryMsg = (DirectoryMessage) message;
        String result = String.format(headerFormat, DirectoryMsg.directoryMode, DirectoryMsg.directoryName);
        os.write(result.getBytes(StandardCharsets.UTF_8));
        os.write(EOL);
    }

}
