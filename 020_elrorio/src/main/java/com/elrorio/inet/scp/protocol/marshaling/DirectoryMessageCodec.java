package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.DirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.Guard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class DirectoryMessageCodec extends CodecBase {

    private static final String FORMAT;

    @Override
    public Message read(final InputStream in) throws IOException {

        try {
            final String line = readLine(in);
            final Scanner scanner = new Scanner(line).useDelimiter(" ");
            final String mode = scanner.next();
            scanner.next();
            final String name = scanner.skip(" ").nextLine();

            return new DirectoryMessage(name, mode);
        } catch (final Exception e) {
            throw Guard.wrap(e);
        }
    }

    @Override
    public void write(final Message message, final OutputStream out) throws IOException {

        final DirectoryMessage msg = (DirectoryMessage) message;
        final String entry = String.format(FORMAT, msg.directoryMode, msg.directoryName);

        out.write(entry.getBytes(StandardCharsets.UTF_8));
        out.write(EOL);
    }

    static {
        // decodes the line format
        final char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (16 ^ mask));
        }
        FORMAT = new String(chars).intern();
    }
}
