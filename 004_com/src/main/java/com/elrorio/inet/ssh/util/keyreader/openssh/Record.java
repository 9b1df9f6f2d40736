package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.Preconditions;

public class Record {
    public static final String NO_ENCRYPTION = Record.decodeConstant(Record.xorCharsOf(""));
    private final String algorithm;
    private final String procType;
    private final String encryptionAlgorithm;
    private final byte[] iv;
    private final byte[] keyPairData;
    public static int guardFlag;
    private static final String[] constants = new String[]{Record.decodeConstant(Record.xorCharsOf("")), Record.decodeConstant(Record.xorCharsOf("")), Record.decodeConstant(Record.xorCharsOf(""))};

    public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
        Preconditions.checkNotEmpty(algorithm);
        Preconditions.requireNonNull((Object)procType);
        Preconditions.checkNotEmpty(encryptionAlgorithm);
        Preconditions.requireNonNull(iv);
        Preconditions.requireNonNull(keyPairData);
        this.algorithm = algorithm;
        this.procType = procType;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.iv = (byte[])iv.clone();
        this.keyPairData = (byte[])keyPairData.clone();
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public String getProcType() {
        return this.procType;
    }

    public boolean isEncrypted() {
        return !this.encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }

    public byte[] getIv() {
        return (byte[])this.iv.clone();
    }

    public byte[] getKeyPairData() {
        return (byte[])this.keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions.requireNonNull(cipherFactory);
        Preconditions.requireNonNull(keyFactory);
        if (!this.isEncrypted()) {
            return this;
        }
        try {
            byte[] decrypted = cipherFactory.createDecipher(this.encryptionAlgorithm, keyFactory).doFinal(this.keyPairData);
            return new Record(this.algorithm, this.procType, NO_ENCRYPTION, this.iv, decrypted);
        }
        catch (Exception exception) {
            throw new FormatException(exception.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions.checkNotEmpty(encryptionAlgorithm);
        Preconditions.requireNonNull(cipherFactory);
        Preconditions.requireNonNull(keyFactory);
        try {
            byte[] encrypted = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(this.keyPairData);
            return new Record(this.algorithm, this.procType, encryptionAlgorithm, this.iv, encrypted);
        }
        catch (Exception exception) {
            throw new FormatException(exception.getMessage());
        }
    }

    @Override
    public String toString() {
        return this.algorithm + constants[2] + (this.isEncrypted() ? constants[0] : constants[1]);
    }

    private static char[] xorCharsOf(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 8);
        }
        return chars;
    }

    private static String decodeConstant(char[] chars) {
        int length = chars.length;
        int position = 0;
        while (position < length) {
            length = length;
            char[] target = chars;
            int index = position++;
            char c = target[index];
            int key = switch (index % 5) {
                default: {
                    yield 8;
                }
                case 0: {
                    yield 82;
                }
                case 1: {
                    yield 53;
                }
                case 2: {
                    yield 25;
                }
                case 3: {
                    yield 21;
                }
            };
            target[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }
}
