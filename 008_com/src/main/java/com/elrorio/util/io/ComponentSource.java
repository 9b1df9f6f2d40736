package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ComponentSource implements DataSource {

    private final InputStream in;
    private final OutputStream out;

    public ComponentSource(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }


    public boolean writeAllowed() {
        return out != null;
    }

    public boolean readAllowed() {
        return in != null;
    }

    public InputStream getInputStream() throws IOException {
        if (in == null) {
            throw new IOException(labels[2]);
        }
        return in;
    }

    public OutputStream getOutputStream() throws IOException {
        if (out == null) {
            throw new IOException(labels[2]);
        }
        return out;
    }

    public String toString() {
        return labels[1] + in + labels[0] + out + '}';
    }

    // Encoded labels, decoded when the class is initialized
    private static final String labels[] = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))};

    private static char[] toKeyChars(String keyingString) {
        char[] keyChars = keyingString.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 0x2c;
        }
        return keyChars;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, l = decoded.length; i < l; i++) {
            decoded[i] ^= i % 5 == 0 ? 0x51 : i % 5 == 1 ? 0x4a : i % 5 == 2 ? 0x5e : i % 5 == 3 ? 0x3c : 0x2c;
        }
        return new String(decoded).intern();
    }
}
