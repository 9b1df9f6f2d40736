package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Record {

    public static final String NO_ENCRYPTION;
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] decoded = new String[5];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        char chunkSize = 4;
        int pos = -1;
        outer: while (true) {
            int mask = 73;
            String chunk = source.substring(++pos, pos + chunkSize);
            int phase = -1;
            while (true) {
                String value = decode(mask, toXorChars(chunk));
                switch (phase) {
                case 0:
                    decoded[index++] = value;
                    pos += chunkSize;
                    if (pos < sourceLength) {
                        chunkSize = source.charAt(pos);
                        break;
                    }
                    strings = decoded;
                    NO_ENCRYPTION = strings[2];
                    break outer;
                default:
                    decoded[index++] = value;
                    pos += chunkSize;
                    if (pos < sourceLength) {
                        chunkSize = source.charAt(pos);
                        continue outer;
                    }
                    source = "";
                    sourceLength = source.length();
                    chunkSize = 9;
                    pos = -1;
                    break;
                }
                mask = 16;
                chunk = source.substring(++pos, pos + chunkSize);
                phase = 0;
            }
        }
    }

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map comments;
    private final byte[] keyPairData;

    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
        Preconditions2.requireNonNull((Object) algorithm);
        Preconditions2.requireNonNull((Object) encryptionAlgorithm);
        Preconditions2.requireNonNull(comments);
        Preconditions2.requireNonNull(keyPairData);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comments = new HashMap(comments);
        this.keyPairData = (byte[])keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(strings[2]);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getComment(String key) {
        return (String)comments.get(key);
    }

    public Iterator comments() {
        return comments.keySet().iterator();
    }

    public byte[] getKeyPairData() {
        return (byte[])keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory)
        throws FormatException {
        Preconditions2.requireNonNull(cipherFactory);
        Preconditions2.requireNonNull(keyFactory);
        if (!isEncrypted()) {
            return this;
        }
        try {
            byte[] decrypted = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, strings[0], comments, decrypted);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory)
        throws FormatException {
        Preconditions2.requireNonNull(encryptionAlgorithm);
        Preconditions2.requireNonNull(cipherFactory);
        Preconditions2.requireNonNull(keyFactory);
        try {
            byte[] encrypted =
                cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, encryptionAlgorithm, comments, encrypted);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return algorithm+ strings[4] + (isEncrypted() ? strings[3] : strings[1]);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    private static String decode(int mask, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
            case 0:
                key = 122;
                break;
            case 1:
                key = 72;
                break;
            case 2:
                key = 119;
                break;
            case 3:
                key = 108;
                break;
            case 4:
                key = 124;
                break;
            case 5:
                key = 14;
                break;
            default:
                key = 28;
                break;
            }
            chars[i] = (char) (chars[i] ^ (mask ^ key));
        }
        return new String(chars).intern();
    }
}
