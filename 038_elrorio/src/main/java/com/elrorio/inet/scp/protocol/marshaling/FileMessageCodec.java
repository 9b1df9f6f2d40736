package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class FileMessageCodec extends CodecBase {

    @Override
    public Message read(InputStream in) throws IOException {
        try {
            String line = readLine(in);

            Scanner scanner = new Scanner(line).useDelimiter(" ");

            String fileMode = scanner.next();
            long fileLength = scanner.nextLong(10);
            String fileName = scanner.skip(" ").nextLine();

            return new FileMessage(fileName, fileLength, fileMode);
        } catch (Exception e) {

            throw IoUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        FileMessage fileMessage = (FileMessage) message;
        String value = String.format(
                fileFormat,
                fileMessage.fileMode,
                fileMessage.fileLength,
                fileMessage.fileName
        );

        Parameters[] parameterCaches = getParameterCache();
        byte[] data = value.getBytes(StandardCharsets.UTF_8);

        try {
            out.write(data);
            out.write(EOL);

            if (Parameters.state() == 0) {
                setParameterCache(new Parameters[2]);
            }
        } catch (IOException e) {
            throw wrapIOException(e);
        }
    }

    private static IOException wrapIOException(IOException e) {
        return e;
    }

    // Format string is stored encoded and decoded when the class loads
    private static final String fileFormat = decode("".toCharArray());

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (89 ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 20;
            case 1:
                return 30;
            case 2:
                return 61;
            case 3:
                return 69;
            case 4:
                return 82;
            case 5:
                return 85;
            default:
                return 107;
        }
    }
}
