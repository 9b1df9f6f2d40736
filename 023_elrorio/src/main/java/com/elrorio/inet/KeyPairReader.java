package com.elrorio.inet;

import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import com.elrorio.inet.crypto.CryptoException;

public abstract class KeyPairReader
        implements KeyPairDecoder
{
    private static final String headerPrefix = xorDecode(toXorChars(""));
    private static final String footerPrefix = xorDecode(toXorChars(""));
    private static final String headerSuffix = xorDecode(toXorChars(""));
    private static final String emptyPrefix = "";
    private static final String saltLabel = xorDecode(toXorChars(""));
    private static final String cipherLabel = xorDecode(toXorChars(""));
    private final Base64 base64 = new Base64();
    private final CipherRegistry keyProvider = new CipherRegistry();
    private static final String emptyDefault = "";
    private static final String charset = xorDecode(toXorChars(""));

    protected KeyPairReader() {
        keyProvider.register(strings[2], strings[1], 24);
    }

    public KeyPair decode(byte[] keyBytes, String keyPassword) throws CryptoException {
        Assert.notNull(keyBytes);
        Assert.notNull(keyPassword);

        CipherCredentials credentials = parseEncryptedBlock(keyBytes);
        try {
            if (credentials.isTransformed()) {
                PasswordCipherSpec cipher = new PasswordCipherSpec(keyPassword, credentials.getKey());
                credentials = credentials.decrypt(keyProvider, cipher);
            }
            return parseBlock(credentials).generateKeyPair();

        } catch (IOException e) {
            throw new CryptoException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    protected abstract String getHeaderType();

    protected abstract KeyPairSpec parseBlock(CipherCredentials spec) throws IOException;

    private CipherCredentials parseEncryptedBlock(byte[] input) {
        try {
            String[] lines = readBodyLines(new String(input, charset));
            String[] saltTokens = StringTools.split(findValue(saltLabel, lines), emptyDefault, false);
            String salt = saltTokens.length >= 2 ? saltTokens[0] : emptyDefault;
            String[] cipherTokens = StringTools.split(findValue(cipherLabel, lines), emptyDefault, false);
            String cipherName = cipherTokens.length >= 2 ? cipherTokens[0] : strings[3];
            byte[] iv = cipherTokens.length >= 2 ? hexToBytes(cipherTokens[1].trim()) : new byte[0];
            byte[] payload = decodeBody(lines);
            return new CipherCredentials(getHeaderType(), salt, cipherName, iv, payload);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[0]);
        }
    }

    private String[] readBodyLines(String input) throws IOException {
        int breakFlag = com.elrorio.inet.KeyPairReader.breakFlag;
        BufferedReader reader = new BufferedReader(new StringReader(input));
        Assert.isTrue(reader.readLine().startsWith(headerPrefix + getHeaderType() + headerSuffix), strings[0]);
        List<String> lines = new ArrayList<String>();
        String line = reader.readLine();
        while (line != null) {
            lines.add(line);
            line = reader.readLine();
            if (breakFlag != 0)
                break;
        }
        Assert.isTrue(lines.remove(lines.size() - 1).startsWith(footerPrefix + getHeaderType() + headerSuffix), strings[0]);
        return lines.toArray(new String[lines.size()]);
    }

    private String findValue(String prefix, String[] lines) {
        int breakFlag = com.elrorio.inet.KeyPairReader.breakFlag;
        int i = 0;
        while (i < lines.length) {
            if (lines[i].startsWith(prefix))
                return lines[i].substring(prefix.length()).trim();
            i++;
            if (breakFlag != 0)
                break;
        }
        return emptyDefault;
    }

    private byte[] hexToBytes(String hex) {
        int breakFlag = com.elrorio.inet.KeyPairReader.breakFlag;
        byte[] bytes = new byte[hex.length() / 2];
        int i = 0;
        while (i < hex.length()) {
            bytes[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if (breakFlag != 0)
                break;
        }
        return bytes;
    }

    private byte[] decodeBody(String[] lines) {
        int breakFlag = com.elrorio.inet.KeyPairReader.breakFlag;
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        while (i < lines.length && lines[i].indexOf(emptyPrefix) >= 0) {
            i++;
            if (breakFlag != 0)
                break;
        }
        while (i < lines.length) {
            buffer.append(lines[i]);
            i++;
            if (breakFlag != 0)
                break;
        }
        return base64.decode(buffer.toString().toCharArray());
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        return getClass().equals(obj.getClass());
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] result = chars;
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 'd';
                case 1 -> '\\';
                case 2 -> '2';
                case 3 -> '/';
                default -> '\031';
            };
        }
        return new String(result).intern();
    }

    public static int breakFlag;
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

}
