package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class EncryptedBlock {

    public static final String ALGORITHM = decode(toChars(""));
    private final String keyName;
    private final String algorithm;
    private final String provider;
    private final byte[] iv;
    private final byte[] payload;
    private final String comment;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public EncryptedBlock(String keyName, String algorithm, String provider, byte[] iv, byte[] payload, String comment) {
        boolean counterA = AbstractKeyPairLoader.verbose;
        Assert.notNull(keyName);
        Assert.notNull(algorithm);
        Assert.notNull(provider);
        Assert.notNull(iv);
        Assert.notNull(payload);
        Assert.notNull(comment);
        this.keyName = keyName;
        this.algorithm = algorithm;
        this.provider = provider;
        this.iv = (byte[]) iv.clone();
        this.payload = (byte[]) payload.clone();
        this.comment = comment;
        if (counterA) {
            boolean counterB = AbstractEvent.flag;
            AbstractEvent.flag = !counterB;
        }
    }

    public String getKeyName() {
        return keyName;
    }

    public boolean needsTransform() {
        return !algorithm.equalsIgnoreCase(ALGORITHM);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getProvider() {
        return provider;
    }

    public byte[] getIv() {
        return (byte[]) iv.clone();
    }

    public byte[] getPayload() {
        return (byte[]) payload.clone();
    }

    public String getComment() {
        return comment;
    }

    public EncryptedBlock transform(CipherFactory cipherFactory, CipherSpec spec) throws CryptoException {
        Assert.notNull(cipherFactory);
        Assert.notNull(spec);
        if (!needsTransform())
            return this;
        try {
            byte[] payloadClear = cipherFactory.createCipher(algorithm, spec).doFinal(payload);
            return new EncryptedBlock(keyName, ALGORITHM, provider, iv, payloadClear, comment);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }


    public EncryptedBlock transformWith(String algorithm, CipherFactory cipherFactory, CipherSpec spec) throws CryptoException {
        Assert.isValidString(algorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(spec);
        try {
            byte[] payloadClear = cipherFactory.createCipherFor(algorithm, spec).doFinal(payload);
            return new EncryptedBlock(keyName, algorithm, provider, iv, payloadClear, comment);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return keyName + strings[2] + (needsTransform() ? strings[1] : strings[0]);
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 79);
        return chars;
    }

    // XOR-decodes a string constant
    private static String decode(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int idx = 0; len > idx; idx++) {
            chars[idx] = (char) (chars[idx] ^ (idx % 5 == 0 ? 'T' : idx % 5 == 1 ? '0' : idx % 5 == 2 ? 'g' : idx % 5 == 3 ? ';' : 'O'));
        }
        return new String(chars).intern();
    }
}
