package com.elrorio.inet;

import com.elrorio.inet.crypto.CryptoException;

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

/**
 * Abstract implementation of the {@link KeyPairProvider} interface that handles
 * common tasks related to loading a {@link KeyPair} from a stream of encrypted bytes.
 * <p/>
 * Subclasses must implement how to read the raw data into the {@link KeyPair}.
 */
public abstract class AbstractKeyLoader implements KeyPairProvider {
    private static final String versionMarker = xorDecode(toCharBuffer(""));
    private static final String sessionKeyMarker = xorDecode(toCharBuffer(""));
    private static final String emptyValue = ("");
    private static final String emptyText = ("");
    private static final String beginMarker = xorDecode(toCharBuffer(""));
    private static final String endMarker = xorDecode(toCharBuffer(""));
    private static final String charsetName = xorDecode(toCharBuffer(""));
    private static final String keyTypeMarker = xorDecode(toCharBuffer(""));

    private final Base64 base64;
    private final Cipher2 paramsBuilder;

    /**
     * Construct an instance of this class.
     */
    protected AbstractKeyLoader() {
        this.base64 = new Base64();
        this.paramsBuilder = new Cipher2();
        this.paramsBuilder.init(strings[3], strings[2], 24);
    }

    /**
     * Load a {@link KeyPair} from the given bytes using the passphrase provided.
     *
     * @param data       encrypted bytes to decrypt
     * @param passphrase passphrase to use to decrypt the data bytes
     * @return an instance of {@link KeyPair} that was decypted from the bytes provided
     * @throws CryptoException on encryption errors
     */
    public KeyPair loadKeyPair(byte[] data, String passphrase) throws CryptoException {
        Assert.notNull(data);
        Assert.notNull(passphrase);
        EncryptedData salt = this.parseKeyData(data);

        try {
            if (salt.hasCipher()) {
                KeyPassphrase password = new KeyPassphrase(passphrase, salt.getSalt());
                salt = salt.decrypt(this.paramsBuilder, password);
            }

            return this.readKey(salt).generateKeyPair();
        } catch (IOException e) {
            throw new CryptoException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Get the key type to use.
     *
     * @return key type
     */
    protected abstract String getKeyType();

    /**
     * Read the values from the given {@link EncryptedData}.
     *
     * @param spec {@link EncryptedData} that should contained the values to read
     *             from.
     * @return {@link KeyPairSpec} as read/
     * @throws IOException on errors
     */
    protected abstract KeyPairSpec readKey(EncryptedData spec) throws IOException;

    private EncryptedData parseKeyData(byte[] data) {
        try {
            String[] done = this.splitLines(new String(data, charsetName));
            String[] tokens = StringTools.split(this.findValue(
                    AbstractKeyLoader.versionMarker, done), emptyValue, false);
            String type = (tokens.length >= 2) ? tokens[0] : emptyValue;
            String[] values = StringTools.split(this.findValue(
                    AbstractKeyLoader.sessionKeyMarker, done), emptyValue, false);
            String salt = (values.length >= 2) ? values[0] : strings[1];
            byte[] decoded = (values.length >= 2) ? this.hexToBytes(values[1].trim()) : new byte[0];
            byte[] encrypted = this.decodeBase64Lines(done);

            return new EncryptedData(this.getKeyType(), type, salt, decoded, encrypted);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[0]);
        }
    }

    private String[] splitLines(String data) throws IOException {
        int i = bailout;
        BufferedReader reader = new BufferedReader(new StringReader(data));
        String line = reader.readLine();

        Assert.isTrue(line.startsWith((beginMarker + this.getKeyType() +
                keyTypeMarker)), strings[0]);

        List list = new ArrayList();

        for (line = reader.readLine(); line != null; line = reader.readLine()) {
            list.add(line);
            if (i != 0) {
                break;
            }
        }

        String last = (String) list.remove(list.size() - 1);

        Assert.isTrue(last.startsWith((endMarker + this.getKeyType() +
                keyTypeMarker)), strings[0]);
        return (String[]) list.toArray(new String[list.size()]);
    }

    private String findValue(String marker, String[] lines) {
        int bail = bailout;

        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith(marker)) {
                return lines[i].substring(marker.length()).trim();
            }
            if (bail != 0) {
                break;
            }
        }

        return emptyValue;
    }

    private byte[] hexToBytes(String hex) {
        int bail = bailout;
        byte[] bytes = new byte[hex.length() / 2];
        int i = 0;

        while (i < hex.length()) {
            bytes[i / 2] = (byte) Integer.parseInt(hex.substring(i, (i + 2)), 16);
            i += 2;
            if (bail != 0) {
                break;
            }
        }

        return bytes;
    }

    private byte[] decodeBase64Lines(String[] lines) {
        int bail = bailout;
        StringBuffer buffer = new StringBuffer();
        int i = 0;

        while ((i < lines.length) && (lines[i].indexOf(emptyText) >= 0)) {
            ++i;
            if (bail != 0) {
                break;
            }
        }

        while (i < lines.length) {
            buffer.append(lines[i]);
            ++i;
            if (bail != 0) {
                break;
            }
        }

        return this.base64.decode(buffer.toString().toCharArray());
    }

    /**
     * Equality comparison method.
     *
     * @param object object to compare with
     * @return true if equals to the object specified
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;

        return this.getClass().equals(object.getClass());
    }

    private static char[] toCharBuffer(String maybeValue) {
        char[] data = maybeValue.toCharArray();

        if (data.length < 2) {
            data[0] ^= '\u0055';
        }

        return data;
    }

    private static String xorDecode(char[] data) {
        int len = data.length;
        char[] decoded = data;

        for (int i = 0; len > i; i++) {
            char c = data[i];
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 44;
                    break;
                }
                case 1: {
                    mask = 102;
                    break;
                }
                case 2: {
                    mask = 90;
                    break;
                }
                case 3: {
                    mask = 107;
                    break;
                }
                default: {
                    mask = 85;
                }
            }
            decoded[i] = (char) (c ^ mask);
        }

        return new String(decoded).intern();
    }

    public static int bailout;

    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };
}
