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
	public Message read(InputStream in) throws IOException {
        try {
            String line = readLine(in);
            Scanner scanner = new Scanner(line).useDelimiter(" ");
            String directoryMode = scanner.next();
			scanner.next();
			String directoryName = scanner.skip(" ").nextLine();
            return new DirectoryMessage(directoryName, directoryMode);
        }
        catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        DirectoryMessage m = (DirectoryMessage)message;
        out.write(String.format(format, m.directoryMode, m.directoryName).getBytes(StandardCharsets.UTF_8));
        out.write(EOL);
    }
    
    private static final String format = decodeFormat();

    private static String decodeFormat() {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (85 ^ mask));
        }
        return new String(chars).intern();
    }
}
