package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.PublicKey;

public class PuttyPublicKeyCodec implements DataCodec<PublicKey> {

    private final DataCodec<PublicKey> base;
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public PuttyPublicKeyCodec(DataCodec<PublicKey> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void write(PublicKey publicKey, OutputStream out) throws IOException {
        try {
            StringBuilder pubKeyText = new StringBuilder(strings[6]);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            base.write(publicKey, buffer);
            pubKeyText.append(Base64Format.formatData(buffer.toByteArray()));
            pubKeyText.append(strings[7]);
            out.write(StringTools.encode(pubKeyText.toString(), strings[3]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, strings[3]));

        try {
            String line;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    throw new IOException(strings[0]);
                }

                if (line.indexOf(strings[1]) != -1) {
                    break;
                }
            }

            StringBuffer pubKeyBuffer = new StringBuffer();
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }

                if (line.indexOf(strings[2]) != -1) {
                    break;
                }

                if (!line.startsWith(strings[4])) {
                    pubKeyBuffer.append(line.trim());
                }
            }

            byte[] pubKeyData = Base64Format.parseData(pubKeyBuffer.toString());
            ByteArrayInputStream buffer = new ByteArrayInputStream(pubKeyData);
            return base.read(buffer);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return strings[5] + base + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // Decodes a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
