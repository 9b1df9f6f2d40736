package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ComponentSource implements DataSource {

    private final InputStream input;
    private final OutputStream output;

    public ComponentSource(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    @Override
    public boolean writeAllowed() {
        return output != null;
    }

    @Override
    public boolean readAllowed() {
        return input != null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (input == null) {
            throw new IOException(messages[3]);
        }
        return input;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (output == null) {
            throw new IOException(messages[1]);
        }
        return output;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(messages[0]);
        builder.append(input);
        builder.append(messages[2]);
        builder.append(output);
        builder.append('}');
        return builder.toString();
    }

    private static final String[] messages;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[4];
        int[] mask = { 33, 77, 4, 34, 112, 28, 112 };
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 17;
        int key = 41;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 6;
            key = 28;
            secondPart = true;
            pos = -1;
        }
        messages = decoded;
    }
}
