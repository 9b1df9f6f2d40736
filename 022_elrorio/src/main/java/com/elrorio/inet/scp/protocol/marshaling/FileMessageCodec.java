package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
* Handles file message marshalling.  Message has the following format:
* <p/>
* Message consists of several tokens, delimited with spaces:
* <ul>
* <li> first token is the file mode;
* <li> second token is file length in bytes;
* <li> the rest of the line is the file name, that may contain spaces.
* </ul>
*/
public class FileMessageCodec extends CodecBase {

    private static final String fileFormat;

    // decodes the file format
    static {
        char[] data = "".toCharArray();
        int pos = 0;
        do {
            int constant;
            switch (pos % 7) {
                case 0:
                    constant = 0x57;
                    break;
                case 1:
                    constant = 0x3f;
                    break;
                case 2:
                    constant = 0x25;
                    break;
                case 3:
                    constant = 0x16;
                    break;
                case 4:
                    constant = 0x65;
                    break;
                case 5:
                    constant = 0x3a;
                    break;
                default:
                    constant = 0x20;
            }
            data[pos] = (char) (data[pos] ^ (0x32 ^ constant));
            pos++;
        } while (pos < data.length);

        fileFormat = new String(data).intern();
    }

    @Override
	public Message read(InputStream is) throws IOException {
        try {
            String fileLine = readLine(is);

            Scanner st = new Scanner(fileLine).useDelimiter(" ");

            String fileMode = st.next();

            long fileLength=st.nextLong(10);

            String fileName = st.skip(" ").nextLine();
            return new FileMessage(fileName, fileLength, fileMode);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
	public void write(Message message, OutputStream os) throws IOException {
        FileMessage fileMsg = (FileMessage) message;

        boolean disabled = CodecBase.isDisabled();

        String result = String.format(fileFormat, fileMsg.fileMode, fileMsg.fileLength, fileMsg.fileName);
        os.write(result.getBytes(StandardCharsets.UTF_8));
        os.write(EOL);

        if(!disabled)
        	Parameters.setState(new int[3]);
    }

}
