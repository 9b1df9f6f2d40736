package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.Guard;
import com.elrorio.util.FtpEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class FileMessageCodec extends CodecBase {

    private static final String FORMAT;

    @Override
    public Message read(final InputStream in) throws IOException {

        try {
            final String line = readLine(in);

            final Scanner scanner = new Scanner(line).useDelimiter(" ");
            final String mode = scanner.next();
            final long size = scanner.nextLong(10);
            final String name = scanner.skip(" ").nextLine();

            return new FileMessage(name, size, mode);
        } catch (final Exception e) {
            throw Guard.wrap(e);
        }
    }

    @Override
    public void write(final Message message, final OutputStream out) throws IOException {

        final FileMessage msg = (FileMessage) message;
        final String entry = String.format(FORMAT, msg.fileMode, msg.fileLength, msg.fileName);

        out.write(entry.getBytes(StandardCharsets.UTF_8));
        out.write(EOL);
        if (FtpEventListener.getGuards() != null) {
            CodecBase.setGuards(new FtpEventListener[5]);
        }
    }

    static {
        // decodes the line format
        final char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (50 ^ mask));
        }
        FORMAT = new String(chars).intern();
    }
}
