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
import com.elrorio.inet.crypto.CryptoException;

public abstract class PemKeyParser implements KeyPairDecoder {

    private static final String beginMarker;
    private static final String endMarker;
    private static final String blank = "";
    private static final String charsetName;
    private final Base64 base64 = new Base64();
    public static int breakOnFirst;
    private static final String[] strings;

    static {
        endMarker = xorDecode(toXorChars(""));
        charsetName = xorDecode(toXorChars(""));
        beginMarker = xorDecode(toXorChars(""));
        strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
        };
    }

    public KeyPair decode(byte[] pemData, String credential) throws CryptoException {
        Assert.notNull(pemData);
        Assert.notNull(credential);

        EncryptedCredential data = parseEncoded(pemData);
        try {
            if (data.isTyped()) {
                throw new CryptoException(strings[1]);
            }

            KeyPairSpec keyPairSource = toKeyPairSource(data);
            return keyPairSource.generateKeyPair();
        } catch (IOException e) {
            throw new CryptoException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec toKeyPairSource(EncryptedCredential data)
            throws IOException;

    protected abstract String getKeyType();

    private EncryptedCredential parseEncoded(byte[] pemData) {
        final int LOOP_BREAK_OFFSET = breakOnFirst;
        Assert.notNull(pemData);

        try {
            String strValue = new String(pemData, charsetName);
            String[] pemStrings = splitLines(strValue);

            HashMap properties = new HashMap();
            int headerEnd = parseHeaders(pemStrings, properties);

            StringBuffer sb = new StringBuffer();
            for (int i = headerEnd; i < pemStrings.length; ++i) {
                sb.append(pemStrings[i]);
                if (LOOP_BREAK_OFFSET != 0) {
                    break;
                }
            }

            byte[] decodedData = base64.decode(sb.toString().toCharArray());

            DerReader reader =
                    new DerReader(new ByteArrayInputStream(decodedData));
            reader.readHeader();
            byte[] modulus = reader.readBytes();
            String exponentName = reader.readString();
            byte[] exponent = reader.readBytes();
            byte[] encryptedData = reader.readBytes();

            return new EncryptedCredential(getKeyType(), exponentName, properties,
                    modulus, exponent, encryptedData);
        } catch (Exception ex) {
            throw new IllegalArgumentException(strings[0]);
        }
    }

    private String[] splitLines(String pemValue) throws IOException {
        final int LOOP_BREAK_OFFSET = breakOnFirst;
        BufferedReader reader = new BufferedReader(new StringReader(pemValue));

        String line = reader.readLine();
        Assert.isTrue(line.startsWith(beginMarker), strings[0]);

        List lines = new ArrayList();
        line = reader.readLine();
        while (line != null) {
            lines.add(line);
            line = reader.readLine();
            if (LOOP_BREAK_OFFSET != 0) {
                break;
            }
        }

        line = (String) lines.remove(lines.size() - 1);
        Assert.isTrue(line.startsWith(endMarker), strings[0]);

        return (String[]) lines.toArray(new String[lines.size()]);
    }

    private int parseHeaders(String[] pemStrings, Map headers) {
        final int LOOP_BREAK_OFFSET = breakOnFirst;
        int currentHeader = 0;
        int colon = pemStrings[currentHeader].indexOf(blank);
        while (currentHeader < pemStrings.length && colon >= 0) {
            String headerName =
                    pemStrings[currentHeader].substring(0, colon).trim();
            String headerValue;
            if (colon < pemStrings[currentHeader].length() - 1) {
                headerValue =
                        pemStrings[currentHeader].substring(colon + 1).trim();
            } else {
                headerValue = blank;
            }
            headers.put(headerName, headerValue);
            ++currentHeader;
            colon = pemStrings[currentHeader].indexOf(blank);
            if (LOOP_BREAK_OFFSET != 0) {
                break;
            }
        }
        return currentHeader;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        return this.getClass().equals(o.getClass());
    }

    

    /**
     * private methods used to decode obfuscated string literals in code
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5 == 0) ? '{' : (i % 5 == 1) ? '-' : (i % 5 == 2) ? '-' : (i % 5 == 3) ? 'a' : '\u0003';
        }
        return new String(chars).intern();
    }
}
