package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.Preconditions2;

public class Record {
    public static final String NO_ENCRYPTION;
    private final String algorithm;
    private final String procType;
    private final String encryptionAlgorithm;
    private final byte[] iv;
    private final byte[] keyPairData;
    private static final String[] strings;

    // shared state; a nonzero value switches these classes to alternate code paths
    public static int flag;

    static {
        NO_ENCRYPTION = decode("");

        String[] strings_ = new String[3];
        strings_[0] = decode("");
        strings_[1] = decode("");
        strings_[2] = decode("");
        strings = strings_;
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int ch;

            switch (j % 5) {
                case 0:
                    ch = 62;
                    break;
                case 1:
                    ch = 55;
                    break;
                case 2:
                    ch = 69;
                    break;
                case 3:
                    ch = 8;
                    break;
                default:
                    ch = 106;
                    break;
            }
            chars[j] = (char) (chars[j] ^ ch);
        }
        return new String(chars).intern();
    }
    
    public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
        Preconditions2.requireNonEmpty(algorithm);
        Preconditions2.checkNotNull(procType);
        Preconditions2.requireNonEmpty(encryptionAlgorithm);
        Preconditions2.checkNotNull(iv);
        Preconditions2.checkNotNull(keyPairData);

        this.algorithm = algorithm;
        this.procType = procType;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.iv = (byte[]) iv.clone();
        this.keyPairData = (byte[]) keyPairData.clone();
    }
    
    public String getAlgorithm() {
        return algorithm;
    }
    
    public String getProcType() {
        return procType;
    }
    
    public boolean isEncrypted() {
        boolean result = encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
        if (flag == 0) {
            result = !result;
        }
        return result;
    }
    
    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }
    
    public byte[] getIv() {
        return (byte[]) (byte[]) iv.clone();
    }
    
    public byte[] getKeyPairData() {
        return (byte[]) (byte[]) keyPairData.clone();
    }
    
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        if (flag == 0) {
            Preconditions2.checkNotNull(cipherFactory);
            Preconditions2.checkNotNull(keyFactory);
            if(!isEncrypted()) {
                return this;
            }
        }
        try {
            byte[] decryptedKeyPairData = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, procType, NO_ENCRYPTION, iv, decryptedKeyPairData);
        } catch(Exception e) {
            throw new FormatException(e.getMessage());
        }
    }
    
    public Record encrypt(String algorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions2.requireNonEmpty(algorithm);
        Preconditions2.checkNotNull(cipherFactory);
        Preconditions2.checkNotNull(keyFactory);

        try {
            byte[] encryptedKeyPairData = cipherFactory.createEncipher(algorithm, keyFactory).doFinal(keyPairData);
            return new Record(this.algorithm, procType, algorithm, iv, encryptedKeyPairData);
        } catch(Exception e) {
            throw new FormatException(e.getMessage());
        }
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append(algorithm);
        String s = strings[0];
        if (flag == 0) {
            builder = builder.append(s);
            s = isEncrypted() ? strings[2] : strings[1];
        }
        return builder.append(s).toString();
    }
}
