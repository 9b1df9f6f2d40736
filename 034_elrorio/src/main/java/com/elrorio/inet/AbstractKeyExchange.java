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

public abstract class AbstractKeyExchange implements KeyPairLoader {
    private static final String BEGIN_PREFIX;
    private static final String END_PREFIX;
    private static final String MARKER_SUFFIX;
    private static final String LIST_SEPARATOR = "";
    private static final String TYPE_HEADER;
    private static final String CIPHER_HEADER;
    private static final String HEADER_SEPARATOR = "";
    private static final String CHARSET;
    private final Base64 base64 = new Base64();
    private final CipherFactory2 cipherFactory = new CipherFactory2();
    public static int loopBreakFlag;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        CIPHER_HEADER = decrypt(xorChars(""));
        BEGIN_PREFIX = decrypt(xorChars(""));
        MARKER_SUFFIX = decrypt(xorChars(""));
        END_PREFIX = decrypt(xorChars(""));
        CHARSET = decrypt(xorChars(""));
        TYPE_HEADER = decrypt(xorChars(""));
        strings[0] = decrypt(xorChars(""));
        strings[1] = decrypt(xorChars(""));
        strings[2] = decrypt(xorChars(""));
        strings[3] = decrypt(xorChars(""));
        STRINGS = strings;
    }

    protected AbstractKeyExchange() {
        this.cipherFactory.register(STRINGS[2], STRINGS[3], 24);
    }

    public KeyPair loadKeyPair(byte[] serializedKey, String passphrase) throws CryptoException2 {
        Assert.notNull(serializedKey);
        Assert.notNull(passphrase);
        EncryptedKeyEntry exchange = this.parseKeyMaterial(serializedKey);

        try {
            if (exchange.hasAlgorithm()) {
                KeySource factory = new KeySource(passphrase, exchange.getIv());
                exchange = exchange.decrypt(this.cipherFactory, factory);
            }

            return this.createExchange(exchange).getKeyPair();
        } catch (IOException e) {
            throw new CryptoException2(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new CryptoException2(e.getMessage());
        }
    }

    protected abstract String getProtocolName();

    protected abstract KeyPairHolder createExchange(EncryptedKeyEntry entry) throws IOException;

    private EncryptedKeyEntry parseKeyMaterial(byte[] serializedKey) {
        try {
            String[] tokens = this.readBlock(new String(serializedKey, CHARSET));
            String [] userTokens = StringTools.split(this.findValue(TYPE_HEADER, tokens), LIST_SEPARATOR, false);
            String user = userTokens.length >= 2 ? userTokens[0] : "";
            String [] blobTokens = StringTools.split(this.findValue(CIPHER_HEADER, tokens), LIST_SEPARATOR, false);
            String exchange = blobTokens.length >= 2 ? blobTokens[0] : STRINGS[1];
            byte[] iv = blobTokens.length >= 2 ? this.hexToBytes(blobTokens[1].trim()) : new byte[0];
            byte[] endTokens = this.decodeBase64Lines(tokens);
            return new EncryptedKeyEntry(this.getProtocolName(), user, exchange, iv, endTokens);
        } catch (Exception e) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
    }

    private String[] readBlock(String text) throws IOException {
        int flag = loopBreakFlag;
        BufferedReader reader = new BufferedReader(new StringReader(text));
        Assert.isTrue(reader.readLine().startsWith(BEGIN_PREFIX + this.getProtocolName() + MARKER_SUFFIX), STRINGS[0]);
        List<String> lines = new ArrayList<>();
        String line = reader.readLine();
        while (line != null) {
            lines.add(line);
            line = reader.readLine();
            if (flag != 0) {
                break;
            }
        }

        // The last collected line must be the end marker; it is not part of the body.
        Assert.isTrue(lines.remove(lines.size() - 1).startsWith(END_PREFIX + this.getProtocolName() + MARKER_SUFFIX), STRINGS[0]);
        return lines.toArray(new String[lines.size()]);
    }

    private String findValue(String prefix, String[] lines) {
        int flag = loopBreakFlag;
        int i = 0;
        while (i < lines.length) {
            if (lines[i].startsWith(prefix)) {
                return lines[i].substring(prefix.length()).trim();
            }

            i++;
            if (flag != 0) {
                break;
            }
        }

        return "";
    }

    private byte[] hexToBytes(String hex) {
        int flag = loopBreakFlag;
        byte[] bytes = new byte[hex.length() / 2];
        int i = 0;
        while (i < hex.length()) {
            bytes[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if (flag != 0) {
                break;
            }
        }

        return bytes;
    }

    private byte[] decodeBase64Lines(String[] lines) {
        int flag = loopBreakFlag;
        StringBuffer buffer = new StringBuffer();
        int i = 0;

        // Skip the header lines before the encoded body.
        while (i < lines.length && lines[i].indexOf(HEADER_SEPARATOR) >= 0) {
            i++;
            if (flag != 0) {
                break;
            }
        }

        while (i < lines.length) {
            buffer.append(lines[i]);
            i++;
            if (flag != 0) {
                break;
            }
        }

        return this.base64.decode(buffer.toString().toCharArray());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else {
            return this.getClass().equals(other.getClass());
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
