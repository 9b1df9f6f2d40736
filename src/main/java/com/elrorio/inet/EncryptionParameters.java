package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.security.SecureRandom;

public final class EncryptionParameters extends BaseRequest {
    private final byte[] seed;
    private final byte[] keyA;
    private final byte[] keyB;
    private final byte[] keyC;
    private final byte[] keyD;
    private final byte[] keyE;
    private final byte[] keyF;
    private final byte[] keyG;
    private final byte[] keyH;
    private final byte[] keyI;
    private final byte[] keyJ;
    private final boolean flag;
    private final long counter;

    private static byte[] randomBytes() {
        byte[] bytes = new byte[KEY_LENGTH];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    public EncryptionParameters(
            Connection2 connection,
            byte[] seed,
            byte[] keyA,
            byte[] keyB,
            byte[] keyC,
            byte[] keyD,
            byte[] keyE,
            byte[] keyF,
            byte[] keyG,
            byte[] keyH,
            byte[] keyI,
            byte[] keyJ,
            boolean flag,
            long counter
    ) {
        super(connection);
        Assert.notNull(seed);
        this.seed = seed;
        Assert.notNull(keyA);
        this.keyA = keyA;
        Assert.notNull(keyB);
        this.keyB = keyB;
        Assert.notNull(keyC);
        this.keyC = keyC;
        Assert.notNull(keyD);
        this.keyD = keyD;
        Assert.notNull(keyE);
        this.keyE = keyE;
        Assert.notNull(keyF);
        this.keyF = keyF;
        Assert.notNull(keyG);
        this.keyG = keyG;
        Assert.notNull(keyH);
        this.keyH = keyH;
        Assert.notNull(keyI);
        this.keyI = keyI;
        Assert.notNull(keyJ);
        this.keyJ = keyJ;
        this.flag = flag;
        this.counter = counter;
    }

    public EncryptionParameters(
            Connection2 connection,
            String[] aTokens,
            String[] bTokens,
            String[] cTokens,
            String[] dTokens,
            String[] eTokens,
            String[] fTokens,
            String[] gTokens,
            String[] hTokens,
            String[] iTokens,
            String[] jTokens,
            boolean flag,
            long counter
    ) {
        this(
                connection,
                randomBytes(),
                TokenList.encodeTokens(aTokens),
                TokenList.encodeTokens(bTokens),
                TokenList.encodeTokens(cTokens),
                TokenList.encodeTokens(dTokens),
                TokenList.encodeTokens(eTokens),
                TokenList.encodeTokens(fTokens),
                TokenList.encodeTokens(gTokens),
                TokenList.encodeTokens(hTokens),
                TokenList.encodeTokens(iTokens),
                TokenList.encodeTokens(jTokens),
                flag,
                counter
        );
    }

    public byte[] getSeed() {
        return seed;
    }

    public byte[] getKeyA() {
        return keyA;
    }

    public String[] getKeyATokens() {
        return TokenList.splitTokens(keyA);
    }

    public byte[] getKeyB() {
        return keyB;
    }

    public String[] getKeyBTokens() {
        return TokenList.splitTokens(keyB);
    }

    public byte[] getKeyC() {
        return keyC;
    }

    public String[] getKeyCTokens() {
        return TokenList.splitTokens(keyC);
    }

    public byte[] getKeyD() {
        return keyD;
    }

    public String[] getKeyDTokens() {
        return TokenList.splitTokens(keyD);
    }

    public byte[] getKeyE() {
        return keyE;
    }

    public String[] getKeyETokens() {
        return TokenList.splitTokens(keyE);
    }

    public byte[] getKeyF() {
        return keyF;
    }

    public String[] getKeyFTokens() {
        return TokenList.splitTokens(keyF);
    }

    public byte[] getKeyG() {
        return keyG;
    }

    public String[] getKeyGTokens() {
        return TokenList.splitTokens(keyG);
    }

    public byte[] getKeyH() {
        return keyH;
    }

    public String[] getKeyHTokens() {
        return TokenList.splitTokens(keyH);
    }

    public byte[] getKeyI() {
        return keyI;
    }

    public String[] getKeyITokens() {
        return TokenList.splitTokens(keyI);
    }

    public byte[] getKeyJ() {
        return keyJ;
    }

    public String[] getKeyJTokens() {
        return TokenList.splitTokens(keyJ);
    }

    public boolean isFlag() {
        return flag;
    }

    public long getCounter() {
        return counter;
    }

    @Override
    public String getName() {
        return strings[13];
    }

    @Override
    public String getParametersString() {
        return strings[11] + id +
                strings[1] + TokenList.decodeText(keyA) +
                strings[6] + TokenList.decodeText(keyB) +
                strings[10] + TokenList.decodeText(keyC) +
                strings[2] + TokenList.decodeText(keyD) +
                strings[12] + TokenList.decodeText(keyE) +
                strings[7] + TokenList.decodeText(keyF) +
                strings[9] + TokenList.decodeText(keyG) +
                strings[4] + TokenList.decodeText(keyH) +
                strings[3] + TokenList.decodeText(keyI) +
                strings[8] + TokenList.decodeText(keyJ) +
                strings[0] + flag +
                strings[5] + counter;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((EncryptionParametersHandler) eventHandler).handle(this);
    }

    public static final int KEY_LENGTH = 16;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
