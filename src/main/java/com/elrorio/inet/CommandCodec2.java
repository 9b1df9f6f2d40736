package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Concrete implementation of {@code DataCodec}, to read a single line of text from an {@code InputStream}. A line
 * starting with '-' has its first space-delimited token removed.
 */
public class CommandCodec2 implements DataCodec<Message2> {

    private static final String pattern;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (74 ^ mask));
        }
        pattern = new String(chars).intern();
    }

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        String command = StreamUtils.readLineString(StandardCharsets.UTF_8, inputStream);
        if (command.startsWith("-")) {
            command = skipFirstToken(command);
        }
        return new CommandPayload(command);
    }

    @Override
    public void write(Message2 message2, OutputStream outputStream) throws IOException {
        CommandPayload payload = (CommandPayload)message2;
        String text = payload.text.isEmpty() ? "" : String.format(pattern, payload.text);
        StreamUtils.writeStringLine(text, StandardCharsets.UTF_8, outputStream);
    }

    private String skipFirstToken(String line) {
        try {
            Scanner scanner = new Scanner(line).useDelimiter(" ");
            scanner.next();
            return scanner.hasNext() ? scanner.skip(" ").nextLine() : "";
        } catch (Exception ex) {
            return line;
        }
    }
}
