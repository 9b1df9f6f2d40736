package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ComponentSource implements DataSource {

    private final InputStream input;
    private final OutputStream output;
    private static final String[] STRINGS;

    // Decodes the XOR-masked string constants, stored in two packed parts of length-prefixed chunks.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0006';
        int seed = 61;
        int index = -1;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 111;
                        break;
                    case 4:
                        key = 126;
                        break;
                    case 5:
                        key = 82;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0011';
            seed = 21;
            index = -1;
        }
        STRINGS = decoded;
    }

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
            throw new IOException(STRINGS[1]);
        }
        return input;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (output == null) {
            throw new IOException(STRINGS[3]);
        }
        return output;
    }

    @Override
    public String toString() {
        return STRINGS[2] + input +
                STRINGS[0] + output +
                '}';
    }
}
