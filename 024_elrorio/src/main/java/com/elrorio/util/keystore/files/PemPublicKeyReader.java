package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PublicKey;

public class PemPublicKeyReader implements DataReader<PublicKey> {

    private final DataReader<PublicKey> base;

    private static final String[] publicKeyStrings =
            {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
            };

    public PemPublicKeyReader(DataReader<PublicKey> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public PublicKey read(InputStream inputStream) throws IOException {
        boolean failFast = KeyStoreWriter.failFast;
        String line;
        String header = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, publicKeyStrings[3]));
        PublicKey key;

        try {
            while ((line = reader.readLine()) != null) {
                if (line.indexOf(publicKeyStrings[1]) != -1) {
                    header = line;
                    break;
                }
            }

            if (header == null) {
                throw new IOException(publicKeyStrings[4]);
            }

            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                if (line.indexOf(publicKeyStrings[2]) != -1) {
                    break;
                }

                buffer.append(line.trim());

                if (failFast) {
                    break;
                }
            }

            byte[] bytes = Base64Format.parseData(buffer.toString());
            key = base.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }

        if (AbstractEvent.strictMode) {
            KeyStoreWriter.failFast = !failFast;
        }
        return key;
    }

    public String toString() {
        return publicKeyStrings[0] + base + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
