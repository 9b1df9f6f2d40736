package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Preconditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;

public class Record {

    public Record(String algorithm, String encryptionAlgorithm, Map comment, byte[] keyPairData) {
        Preconditions.checkNotNull((Object) algorithm);
        Preconditions.checkNotNull((Object) encryptionAlgorithm);
        Preconditions.checkNotNull(comment);
        Preconditions.checkNotNull(keyPairData);

        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comments = new HashMap(comment);
        this.keyPairData = keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getComment(String name) {
        return (String) comments.get(name);
    }

    public Iterator comments() {
        return comments.keySet().iterator();
    }

    public byte[] getKeyPairData() {
        return (byte[]) keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions.checkNotNull(cipherFactory);
        Preconditions.checkNotNull(keyFactory);

        if (!isEncrypted()) return this;

        try {
            Cipher decipher = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory);

            byte[] clearText = decipher.doFinal(keyPairData);

            return new Record(algorithm, constants[0], comments, clearText);

        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String algorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions.checkNotEmpty(algorithm);
        Preconditions.checkNotNull(cipherFactory);
        Preconditions.checkNotNull(keyFactory);

        try {
            Cipher cipher = cipherFactory.createEncipher(algorithm, keyFactory);
            byte[] cipherText = cipher.doFinal(keyPairData);

            return new Record(this.algorithm, algorithm, comments, cipherText);

        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(algorithm);
        builder.append(constants[4]);
        builder.append(isEncrypted() ? constants[3] : constants[1]);

        return builder.toString();
    }

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map comments;
    private final byte[] keyPairData;

    public static final String NO_ENCRYPTION;

    private static final String[] constants;

    // Decodes the string table in two passes with different seeds.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            int seed = 50;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int phase = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (phase) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += partLength) < encodedLength) {
                                    partLength = encoded.charAt(offset);
                                    break;
                                }
                                constants = decoded;
                                NO_ENCRYPTION = constants[2];
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += partLength) < encodedLength) {
                                    partLength = encoded.charAt(offset);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                partLength = '\t';
                                offset = -1;
                                break;
                        }
                        seed = 16;
                        offset++;
                        part = encoded.substring(offset, offset + partLength);
                        phase = 0;
                        break;
                    }
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 59;
                            break;
                        case 1:
                            key = 35;
                            break;
                        case 2:
                            key = 118;
                            break;
                        case 3:
                            key = 28;
                            break;
                        case 4:
                            key = 105;
                            break;
                        case 5:
                            key = 1;
                            break;
                        default:
                            key = 89;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                }
            }
        }
    }
}
