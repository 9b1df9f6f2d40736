package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Preconditions;

public class Record {

    public static final String NO_ENCRYPTION;
    private final String algorithm;
    private final String encryptionAlgorithm;
    private final String comment;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String mac;
    private static String state;
    private static final String[] strings;

    public Record(String algorithm, String encryptionAlgorithm, String comment,
                  byte[] publicKeyData, byte[] privateKeyData, String mac) {
        Preconditions.checkNotNull(algorithm);
        Preconditions.checkNotNull(encryptionAlgorithm);
        Preconditions.checkNotNull(comment);
        Preconditions.checkArray(publicKeyData);
        String currentState = getState();
        Preconditions.checkArray(privateKeyData);
        Preconditions.checkNotNull(mac);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        this.publicKeyData = publicKeyData.clone();
        this.privateKeyData = privateKeyData.clone();
        this.mac = mac;
        if (currentState != null) {
            Message.setState(!Message.getState());
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        String currentState = getState();
        boolean encrypted = encryptionAlgorithm.equalsIgnoreCase(strings[4]);
        if (currentState == null) {
            encrypted = !encrypted;
        }
        return encrypted;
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
        if (getState() == null) {
            Preconditions.checkNotNull(cipherFactory);
            Preconditions.checkNotNull(keyFactory);
            if (!isEncrypted()) {
                return this;
            }
        }
        try {
            byte[] decrypted = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);
            return new Record(algorithm, NO_ENCRYPTION, comment, publicKeyData, decrypted, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String algorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions.checkString(algorithm);
        Preconditions.checkNotNull(cipherFactory);
        Preconditions.checkNotNull(keyFactory);
        try {
            byte[] encrypted = cipherFactory.createEncipher(algorithm, keyFactory).doFinal(privateKeyData);
            return new Record(this.algorithm, algorithm, comment, publicKeyData, encrypted, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        String currentState = getState();
        StringBuilder buffer = new StringBuilder().append(algorithm);
        String s = strings[2];
        if (currentState == null) {
            buffer.append(s);
            s = isEncrypted() ? strings[0] : strings[3];
        }
        buffer.append(s);
        return buffer.toString();
    }

    public static void setState(String i) {
        state = i;
    }

    public static String getState() {
        return state;
    }

    // Decodes the class's string table.
    static {
        String[] values = new String[5];
        int count = 0;
        setState(null);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        int keyOffset = 119;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (keyOffset ^ mask));
            }
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            keyOffset = 76;
            lastPart = true;
        }
        strings = values;
        NO_ENCRYPTION = strings[1];
    }
}
