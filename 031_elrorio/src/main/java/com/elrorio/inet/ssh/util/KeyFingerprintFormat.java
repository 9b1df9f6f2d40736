package com.elrorio.inet.ssh.util;

import com.elrorio.PublicKeyWriter;
import com.elrorio.ControlFlags;
import com.elrorio.ByteFormat;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class KeyFingerprintFormat {

    private static final PublicKeyWriter keyWriter = new PublicKeyWriter(null);

    public static String format(PublicKey key) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            keyWriter.write(key, data);
            ControlFlags digester =  ControlFlags.getInstance();
            byte[] hash = digester.digest(data.toByteArray());
            return ByteFormat.format(hash, "");
        } catch (Exception ex) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    private KeyFingerprintFormat() {
        super();
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 24);
        }
        return cs;
    }

    // Restores an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 24;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    private static final String errorMessage = decode(toChars(""));
}
