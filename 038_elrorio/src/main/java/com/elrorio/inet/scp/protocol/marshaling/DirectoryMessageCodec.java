package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.DirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class DirectoryMessageCodec extends CodecBase {

    @Override
    public Message read(InputStream in) throws IOException {
        try {
            String line = readLine(in);

            Scanner scanner = new Scanner(line).useDelimiter(" ");

            String directoryMode = scanner.next();
            scanner.next(); // Second field is not used
            String directoryName = scanner.skip(" ").nextLine();

            return new DirectoryMessage(directoryName, directoryMode);
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        DirectoryMessage directoryMessage = (DirectoryMessage) message;
        out.write(String.format(directoryFormat,
                         directoryMessage.directoryMode,
                         directoryMessage.directoryName).getBytes(StandardCharsets.UTF_8));

        out.write(EOL);
    }

    // Format string is stored encoded and decoded when the class loads
    private static final String directoryFormat = decode("".toCharArray());

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (54 ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 24;
            case 1:
                return 9;
            case 2:
                return 37;
            case 3:
                return 33;
            case 4:
                return 48;
            case 5:
                return 46;
            default:
                return 101;
        }
    }
}
