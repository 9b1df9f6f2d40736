package com.elrorio.util.serial;

import com.elrorio.StreamReader;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FallbackReader<T> implements Reader<T> {

    private final Channel channel;
    private final List<StreamReader<T>> readers;
    private static final String[] MESSAGES;

    static {
        String[] strings = new String[2];
        decode(strings, 0, "", '\n');
        MESSAGES = strings;
    }

    @SafeVarargs
    public FallbackReader(Channel channel, StreamReader<T>... readers) {
        this(channel, Arrays.asList(readers));
    }

    public FallbackReader(Channel channel, List<StreamReader<T>> readers) {
        Preconditions.checkNotNull(channel);
        this.channel = channel;
        Preconditions.checkNotNull(readers);
        this.readers = readers;
    }

    @Override
    public boolean isReadable() {
        return channel.readAllowed();
    }

    // Tries each reader in turn; the last failure is reported if none succeeds.
    @Override
    public T read() throws IOException {
        Exception failure = null;
        Iterator<StreamReader<T>> iterator = readers.iterator();
        while (iterator.hasNext()) {
            StreamReader<T> reader = iterator.next();
            try {
                return readFrom(reader);
            } catch (Exception e) {
                failure = e;
            }
        }
        throw Exceptions.asIOException(failure);
    }

    private T readFrom(StreamReader<T> reader) throws IOException {
        try (InputStream input = channel.getInputStream()) {
            return reader.read(input);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(MESSAGES[1]);
        sb.append(channel);
        sb.append(MESSAGES[0]);
        sb.append(readers);
        sb.append('}');
        return sb.toString();
    }

    // Decodes length-prefixed, XOR-masked segments of packed into target, starting at index.
    private static int decode(String[] target, int index, String packed, int firstLength) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (112 ^ mask));
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }
}
