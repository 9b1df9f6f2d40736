package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

public class Record {

    public static final String NO_ENCRYPTION = decodeString(decodeChars(""));

    private static final String[] statusTexts = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final String comment;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String mac; // Message authentication code

    public Record(String algorithm, String encryptionAlgorithm, String comment, byte[] publicKeyData, byte[] privateKeyData, String mac) {
        boolean toggle = flag;
        Preconditions2.checkNotNull((Object) algorithm);
        Preconditions2.checkNotNull((Object) encryptionAlgorithm);
        Preconditions2.checkNotNull((Object) comment);
        Preconditions2.checkNotNull(publicKeyData);
        Preconditions2.checkNotNull(privateKeyData);
        Preconditions2.checkNotNull((Object) mac);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        this.publicKeyData = (byte[]) publicKeyData.clone();
        this.privateKeyData = (byte[]) privateKeyData.clone();
        this.mac = mac;
        if (toggle) Message.flag = !Message.flag;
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
        return (byte[]) publicKeyData.clone();
    }

    public byte[] getPrivateKeyData() {
        return (byte[]) privateKeyData.clone();
    }

    public String getMac() {
        return mac;
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions2.checkNotNull(cipherFactory);
        Preconditions2.checkNotNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            byte[] decryptedPrivateKeyData = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);
            return new Record(algorithm, NO_ENCRYPTION, comment, publicKeyData, decryptedPrivateKeyData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions2.checkNotNull(encryptionAlgorithm);
        Preconditions2.checkNotNull(cipherFactory);
        Preconditions2.checkNotNull(keyFactory);

        try {
            byte[] encryptedPrivateKeyData = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);
            return new Record(algorithm, encryptionAlgorithm, comment, publicKeyData, encryptedPrivateKeyData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return algorithm + statusTexts[1] + (isEncrypted() ? statusTexts[2] : statusTexts[0]);
    }

    private static char[] decodeChars(String s) { int c = 18; char[] cA = s.toCharArray();if(cA.length < 2) cA[0] = (char)(cA[0] ^ c);return cA;} private static String decodeString(char[] cA) { for(int i = 0, iMax = cA.length; iMax > i; i++) { cA[i] = (char)(cA[i] ^ (i % 5 == 0 ? '\u0005' : (i % 5 == 1 ? '\u000B' : (i % 5 == 2 ? 'z' : (i % 5 == 3 ? 'j' : '\u0012')))));}return new String(cA).intern();} public static boolean flag;
}
