package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.ObjectChecks;

public class Record {
    private final String algorithm;
    private final String encryptionAlgorithm;
    private final String comment;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String mac;

    private static final String[] constants;
    public static final String NO_ENCRYPTION;

    // decodes the string constants of this class
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0005';
        int pos = -1;
        int key = 99;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0004';
            pos = -1;
            key = 81;
            secondPart = true;
        }
        constants = decoded;
        NO_ENCRYPTION = constants[1];
    }

    public Record(String algorithm, String encryptionAlgorithm, String comment, byte[] publicKeyData, byte[] privateKeyData, String mac) {
        ObjectChecks.checkNotNull(algorithm);
        ObjectChecks.checkNotNull(encryptionAlgorithm);
        ObjectChecks.checkNotNull(comment);
        ObjectChecks.checkNotNull(publicKeyData);
        ObjectChecks.checkNotNull(privateKeyData);
        ObjectChecks.checkNotNull(mac);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        this.publicKeyData = publicKeyData.clone();
        this.privateKeyData = privateKeyData.clone();
        this.mac = mac;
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

    public String getComment() {
        return comment;
    }

    public byte[] getPublicKeyData() {
        return publicKeyData.clone();
    }

    public byte[] getPrivateKeyData() {
        return privateKeyData.clone();
    }

    public String getMac() {
        return mac;
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        ObjectChecks.checkNotNull(cipherFactory);
        ObjectChecks.checkNotNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            byte[] decryptedKey = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);
            return new Record(algorithm, constants[3], comment, publicKeyData, decryptedKey, mac);
        } catch (Exception ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        ObjectChecks.checkString(encryptionAlgorithm);
        ObjectChecks.checkNotNull(cipherFactory);
        ObjectChecks.checkNotNull(keyFactory);

        try {
            byte[] encryptedKey = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);
            return new Record(algorithm, encryptionAlgorithm, comment, publicKeyData, encryptedKey, mac);
        } catch (Exception ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(algorithm);
        builder.append(constants[4]);
        builder.append(isEncrypted() ? constants[2] : constants[0]);
        return builder.toString();
    }
}
