package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides functionality to read from/write to {@link ChannelAccess}
 */
public class StreamHelper {
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0018';
        int offset = -1;
        // Each part is prefixed by its length, except the first one
        while (true) {
            offset++;
            String part = decode(94, toChars(packed.substring(offset, offset + partLength)));
            decoded[index++] = part;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    private StreamHelper() {
    }

    /**
     * Reads from the input stream of {@code channel} with the given readers in turn. After a failure the next
     * reader is tried only while {@link ThreadStateCheck#isActive()} was {@code true}.
     *
     * @throws IOException if no reader succeeds
     */
    @SafeVarargs
    public static <T> T readWithFallback(ChannelAccess channel, StreamReader<T>... readers) throws IOException {
        boolean active = ThreadStateCheck.isActive();
        for (StreamReader<T> next : readers) {
            try {
                return readStream(channel.getInputStream(), next);
            } catch (Throwable ignored) {
                if (!active) {
                    break;
                }
            }
        }

        throw new IOException(messages[0]);
    }

    /**
     * Writes to the output stream of {@code channel} with the given writers in turn. After a failure the next
     * writer is tried only while {@link ThreadStateCheck#isActive()} was {@code true}.
     *
     * @throws IOException if no writer succeeds
     */
    @SafeVarargs
    public static <T> void writeWithFallback(T object, ChannelAccess channel, StreamWriter<T>... writers) throws IOException {
        boolean active = ThreadStateCheck.isActive();
        for (StreamWriter<T> next : writers) {
            try {
                writeStream(object, channel.getOutputStream(), next);
                return;
            } catch (Throwable ignored) {
                if (!active) {
                    break;
                }
            }
        }

        throw new IOException(messages[1]);
    }

    public static <T> T readStream(InputStream inputStream, StreamReader<T> reader) throws Exception {
        try {
            return reader.read(inputStream);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public static <T> void writeStream(T object, OutputStream outputStream, StreamWriter<T> writer) throws IOException {
        try {
            writer.write(object, outputStream);
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    // Decodes an embedded string constant
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
