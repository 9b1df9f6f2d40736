package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.ObjectChecks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Key data for an SSHCOM store
 *
 */
public class Record {
    public static final String NO_ENCRYPTION;
    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map comments;
    private final byte[] keyPairData;
    private static final String[] strings;

    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
        ObjectChecks.checkNotNull(algorithm);
        ObjectChecks.checkNotNull(encryptionAlgorithm);
        ObjectChecks.checkNotNull(comments);
        ObjectChecks.checkNotNull(keyPairData);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comments = new HashMap(comments);
        this.keyPairData = (byte[])((byte[])keyPairData.clone());
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public boolean isEncrypted() {
        String marker = SSHComFormat.getMarker();
        boolean encrypted = this.encryptionAlgorithm.equalsIgnoreCase(strings[2]);
        if (marker == null) {
            encrypted = !encrypted;
        }

        return encrypted;
    }

    public String getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }

    public String getComment(String key) {
        return (String)this.comments.get(key);
    }

    public Iterator comments() {
        return this.comments.keySet().iterator();
    }

    public byte[] getKeyPairData() {
        return (byte[])((byte[])this.keyPairData.clone());
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        String marker = SSHComFormat.getMarker();
        if (marker == null) {
            ObjectChecks.checkNotNull(cipherFactory);
            ObjectChecks.checkNotNull(keyFactory);
            if (!this.isEncrypted()) {
                return this;
            }
        }

        try {
            byte[] data = cipherFactory.createDecipher(this.encryptionAlgorithm, keyFactory).doFinal(this.keyPairData);
            return new Record(this.algorithm, strings[1], this.comments, data);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        ObjectChecks.checkNotEmpty(encryptionAlgorithm);
        ObjectChecks.checkNotNull(cipherFactory);
        ObjectChecks.checkNotNull(keyFactory);

        try {
            byte[] data = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(this.keyPairData);
            return new Record(this.algorithm, encryptionAlgorithm, this.comments, data);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        String marker = SSHComFormat.getMarker();
        String name = this.algorithm + strings[0];
        if (marker == null) {
            name = name + (this.isEncrypted() ? strings[3] : strings[4]);
        }

        return name;
    }

    // Decodes the string table, which is stored in two segments with different keys.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;

        outer:
        while (true) {
            int key = 97;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int segment = -1;

            while (true) {
                int currentSegment = segment;
                char[] chars = chunk.toCharArray();
                int charKey = key;

                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 57;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 14;
                            break;
                        case 3:
                            mask = 126;
                            break;
                        case 4:
                            mask = 24;
                            break;
                        case 5:
                            mask = 12;
                            break;
                        default:
                            mask = 94;
                    }

                    chars[index] = (char) (chars[index] ^ (charKey ^ mask));
                }

                String value = new String(chars).intern();
                switch (currentSegment) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }

                        strings = decoded;
                        NO_ENCRYPTION = strings[1];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }

                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }

                key = 75;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                segment = 0;
            }
        }
    }
}
