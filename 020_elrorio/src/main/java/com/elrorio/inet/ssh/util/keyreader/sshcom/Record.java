package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Checks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Record {
    public static final String NO_ENCRYPTION;
    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map comments;
    private final byte[] keyPairData;
    private static final String[] strings;

    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
        Checks.checkNotNull((Object) algorithm);
        Checks.checkNotNull((Object) encryptionAlgorithm);
        Checks.checkNotNull(comments);
        Checks.checkNotNull(keyPairData);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comments = new HashMap(comments);
        this.keyPairData = (byte[]) ((byte[]) keyPairData.clone());
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public boolean isEncrypted() {
        boolean flag = SSHComFormat.getControlFlag();
        boolean result = this.encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
        if (flag) {
            result = !result;
        }
        return result;
    }

    public String getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }

    public String getComment(String key) {
        return (String) this.comments.get(key);
    }

    public Iterator comments() {
        return this.comments.keySet().iterator();
    }

    public byte[] getKeyPairData() {
        return (byte[]) ((byte[]) this.keyPairData.clone());
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        boolean flag = SSHComFormat.getControlFlag();

        if (flag) {
            Checks.checkNotNull(cipherFactory);
            Checks.checkNotNull(keyFactory);

            if (!this.isEncrypted()) {
                return this;
            }
        }

        try {
            byte[] data = cipherFactory.createDecipher(this.encryptionAlgorithm, keyFactory).doFinal(this.keyPairData);
            return new Record(this.algorithm, strings[3], this.comments, data);
        } catch (Exception exception) {
            throw new FormatException(exception.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Checks.checkNotNull(encryptionAlgorithm);
        Checks.checkNotNull(cipherFactory);
        Checks.checkNotNull(keyFactory);

        try {
            byte[] data = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(this.keyPairData);
            return new Record(this.algorithm, encryptionAlgorithm, this.comments, data);
        } catch (Exception exception) {
            throw new FormatException(exception.getMessage());
        }
    }

    @Override
    public String toString() {
        boolean flag = SSHComFormat.getControlFlag();
        StringBuilder builder = (new StringBuilder()).append(this.algorithm);
        String suffix = strings[0];
        if (flag) {
            builder = builder.append(suffix);
            suffix = this.isEncrypted() ? strings[2] : strings[4];
        }

        return builder.append(suffix).toString();
    }

    // Builds the string table used by this class from two encoded parts.
    static {
        String[] table = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u000b';
        int index = -1;
        int key = 90;
        boolean secondPart = false;

        while (true) {
            ++index;
            String chunk = encoded.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();

            for (int n = 0; n < chars.length; ++n) {
                char ch = chars[n];
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 50;
                }

                chars[n] = (char) (ch ^ key ^ mask);
            }

            String decoded = (new String(chars)).intern();
            table[count++] = decoded;
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }

            if (secondPart) {
                break;
            }

            encoded = "";
            length = encoded.length();
            chunkLength = '\u0004';
            index = -1;
            key = 75;
            secondPart = true;
        }

        strings = table;
        NO_ENCRYPTION = strings[1];
    }
}
