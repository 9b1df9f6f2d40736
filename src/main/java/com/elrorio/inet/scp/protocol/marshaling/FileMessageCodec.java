package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class FileMessageCodec extends CodecBase {

    @Override
    public Message read(InputStream stream) throws IOException {
        try {
            String line = readLine(stream);
            Scanner scanner = new Scanner(line).useDelimiter(" ");
            String mode = scanner.next();
            long length = scanner.nextLong(10);
            String name = scanner.skip(" ").nextLine();
            return new FileMessage(name, length, mode);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        FileMessage m = (FileMessage) message;
        stream.write(String.format(writeFormat, m.fileMode, m.fileLength, m.fileName).getBytes(StandardCharsets.UTF_8));
        stream.write(EOL);
    }

    private static final String writeFormat;

    // decodes the class's string constant
    static {
        int[] mask = {59, 74, 53, 62, 101, 116, 33};
        char[] decoded = "".toCharArray();
        for (int i = 0, length = decoded.length; i < length; ++i) {
            decoded[i] ^= 17 ^ mask[i % 7];
        }
        writeFormat = new String(decoded).intern();
    }
}
