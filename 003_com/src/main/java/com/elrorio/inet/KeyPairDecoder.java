package com.elrorio.inet;

import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class KeyPairDecoder implements KeyPairReader {

    private static final String charsetName = decode(unpack(""));
    private static final String endMarker = decode(unpack(""));
    private static final String beginMarker = decode(unpack(""));
    
    private static final String prefix = "";
    private static final String suffix = "";
    
    private static final String[] strings = {
            decode(unpack("")),
            decode(unpack("")),
            decode(unpack(""))
    };
    
    private final Base64 base64 = new Base64();
    private final CipherFactory context = new CipherFactory();
    public static boolean toggle;

    protected KeyPairDecoder() {
        context.register(strings[1], strings[2], 24);
    }

    public KeyPair generateKeyPair(byte[] data, String password) throws CryptoException {
        Assert.notNull(data);
        Assert.notNull(password);
        EncryptedValue blob = parseBlob(data);
        try {
            if (blob.isEncrypted()) {
                PasswordKeyDeriver deriver = new PasswordKeyDeriver(password);
                blob = blob.decrypt(context, deriver);
            }
            return toKeyPair(blob).getKeyPair();
        } catch (IOException e) {
            throw new CryptoException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    protected abstract KeyPair2 toKeyPair(EncryptedValue blob) throws IOException;

    protected abstract String getKeyType();

    private EncryptedValue parseBlob(byte[] blob) {
        try {
            String data = new String(blob, charsetName);
            String[] lines = splitLines(data);
            Map headers = new HashMap();
            int n = parseHeaders(lines, headers);
            StringBuffer buffer = new StringBuffer();
            while (n < lines.length) {
                buffer.append(lines[n++]);
                if (toggle) {
                    break;
                }
            }
            byte[] decoded = base64.decode(buffer.toString().toCharArray());
            DataReader in = new DataReader(new ByteArrayInputStream(decoded));
            in.readInt();
            in.readInt();
            String encryptionMode = in.readString();
            Assert.isTrue(encryptionMode.toUpperCase().indexOf(getKeyType()) != -1, strings[0]);
            String kdfName = in.readString();
            byte[] kdfOptions = in.readByteArray();
            return new EncryptedValue(encryptionMode, kdfName, headers, kdfOptions);
        } catch (Exception ex) {
            throw new IllegalArgumentException(strings[0]);
        }
    }

    private String[] splitLines(String text) throws IOException {
        BufferedReader in = new BufferedReader(new StringReader(text));
        Assert.isTrue(in.readLine().startsWith(beginMarker), strings[0]);
        List lines = new ArrayList();
        String previous = null;
        String line = in.readLine();
        while (line != null) {
            if (previous != null && previous.endsWith(suffix)) {
                lines.remove(lines.size() - 1);
                line = previous + line;
            }
            lines.add(line);
            previous = line;
            line = in.readLine();
            if (toggle) {
                break;
            }
        }
        Assert.isTrue(((String) lines.remove(lines.size() - 1)).startsWith(endMarker), strings[0]);
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    private int parseHeaders(String[] lines, Map map) {
        int n = 0;
        int p = lines[n].indexOf(prefix);
        while (n < lines.length) {
            if (p < 0) {
                break;
            }
            map.put(
                    lines[n].substring(0, p).trim(),
                    p < lines[n].length() - 1 ? lines[n].substring(p + 1).trim() : ""
            );
            p = lines[++n].indexOf(prefix);
            if (toggle) {
                break;
            }
        }
        return n;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        }
        return getClass().equals(obj.getClass());
    }

    private static char[] unpack(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Restores an obfuscated string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char current = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (current ^ key);
        }
        return new String(chars).intern();
    }
}
