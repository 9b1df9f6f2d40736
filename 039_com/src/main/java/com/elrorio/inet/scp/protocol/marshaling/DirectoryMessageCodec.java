package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.DirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class DirectoryMessageCodec extends CodecBase {

    @Override
    public Message read(InputStream stream) throws IOException {
        try {
            String line = readLine(stream);
            Scanner scanner = new Scanner(line).useDelimiter(" ");
            String mode = scanner.next();
            scanner.next();
            String directory = scanner.skip(" ").nextLine();
            return new DirectoryMessage(directory, mode);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        DirectoryMessage m = (DirectoryMessage) message;
        stream.write(String.format(writeFormat, m.directoryMode, m.directoryName).getBytes(StandardCharsets.UTF_8));
        stream.write(EOL);
    }

    private static final String writeFormat;

    // decodes the class's string constant
    static {
        int[] mask = {115, 90, 93, 119, 116, 31, 73};
        char[] decoded = "".toCharArray();
        for (int i = 0, length = decoded.length; i < length; ++i) {
            decoded[i] ^= 27 ^ mask[i % 7];
        }
        writeFormat = new String(decoded).intern();
    }
}
