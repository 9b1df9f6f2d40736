package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.security.SecureRandom;

public final class KeySetMessage extends SequencedMessage {


    public static final int KEY_SIZE = 16;

    private final byte[] seed;

    private final byte[] keyOne;
    private final byte[] keyTwo;
    private final byte[] keyThree;
    private final byte[] keyFour;
    private final byte[] keyFive;
    private final byte[] keySix;
    private final byte[] keySeven;
    private final byte[] keyEight;
    private final byte[] keyNine;
    private final byte[] keyTen;

    private final boolean flag;
    private final long lifetime;

    private static final String NAME = xorDecodeToString(toXorChars(""));
    private static final String Q_A_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String G_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String P_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String PARAMETERS_PREFIX = xorDecodeToString(toXorChars(""));
    private static final String YA_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String P_A_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String YB_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String F_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String XA_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String XB_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String Q_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String G_A_SEPARATOR = xorDecodeToString(toXorChars(""));
    private static final String LIFETIME_SEPARATOR = xorDecodeToString(toXorChars(""));


    private static byte[] generateSeed() {
        final byte[] seed = new byte[KEY_SIZE];
        new SecureRandom().nextBytes(seed);
        return seed;
    }

    public KeySetMessage(Session connInfo, byte[] seed, byte[] p, byte[] q, byte[] g, byte[] yb, byte[] xb, byte[] pa, byte[] qa, byte[] ga, byte[] ya, byte[] xa, boolean f, long lifetime) {
        super(connInfo);

        Assert.notNull(seed);
        this.seed = seed;

        Assert.notNull(p);
        this.keyOne = p;
        Assert.notNull(q);
        this.keyTwo = q;
        Assert.notNull(g);
        this.keyThree = g;
        Assert.notNull(yb);
        this.keyFour = yb;
        Assert.notNull(xb);
        this.keyFive = xb;

        Assert.notNull(pa);
        this.keySix = pa;
        Assert.notNull(qa);
        this.keySeven = qa;
        Assert.notNull(ga);
        this.keyEight = ga;
        Assert.notNull(ya);
        this.keyNine = ya;
        Assert.notNull(xa);
        this.keyTen = xa;

        flag = f;

        this.lifetime = lifetime;
    }

    public KeySetMessage(Session connInfo, String[] p, String[] q, String[] g, String[] yb, String[] xb, String[] pa, String[] qa, String[] ga, String[] ya, String[] xa, boolean f, long lifetime) {
        this(connInfo, generateSeed(), // seed
                AlgorithmSelector.encode(p), // p
                AlgorithmSelector.encode(q), // q
                AlgorithmSelector.encode(g), // g
                AlgorithmSelector.encode(yb), // yb
                AlgorithmSelector.encode(xb), // xb
                AlgorithmSelector.encode(pa), // pa
                AlgorithmSelector.encode(qa), // qa
                AlgorithmSelector.encode(ga), // ga
                AlgorithmSelector.encode(ya), // ya
                AlgorithmSelector.encode(xa), // xa
                f,       // f
                lifetime // lifetime
        );
    }

    public byte[] getSeed() {
        return seed;
    }

    public byte[] getKeyOne() {
        return keyOne;
    }

    public String[] getKeyOneStrings() {
        return AlgorithmSelector.decode(keyOne);
    }

    public byte[] getKeyTwo() {
        return keyTwo;
    }

    public String[] getKeyTwoStrings() {
        return AlgorithmSelector.decode(keyTwo);
    }

    public byte[] getKeyThree() {
        return keyThree;
    }

    public String[] getKeyThreeStrings() {
        return AlgorithmSelector.decode(keyThree);
    }

    public byte[] getKeyFour() {
        return keyFour;
    }

    public String[] getKeyFourStrings() {
        return AlgorithmSelector.decode(keyFour);
    }

    public byte[] getKeyFive() {
        return keyFive;
    }

    public String[] getKeyFiveStrings() {
        return AlgorithmSelector.decode(keyFive);
    }

    public byte[] getKeySix() {
        return keySix;
    }

    public String[] getKeySixStrings() {
        return AlgorithmSelector.decode(keySix);
    }

    public byte[] getKeySeven() {
        return keySeven;
    }

    public String[] getKeySevenStrings() {
        return AlgorithmSelector.decode(keySeven);
    }

    public byte[] getKeyEight() {
        return keyEight;
    }

    public String[] getKeyEightStrings() {
        return AlgorithmSelector.decode(keyEight);
    }

    public byte[] getKeyNine() {
        return keyNine;
    }

    public String[] getKeyNineStrings() {
        return AlgorithmSelector.decode(keyNine);
    }

    public byte[] getKeyTen() {
        return keyTen;
    }

    public String[] getKeyTenStrings() {
        return AlgorithmSelector.decode(keyTen);
    }

    public boolean isFlag() {
        return flag;
    }

    public long getLifetime() {
        return lifetime;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getParametersString() {
        return PARAMETERS_PREFIX + sequenceNumber + P_SEPARATOR + AlgorithmSelector.describe(keyOne)
                + Q_SEPARATOR + AlgorithmSelector.describe(keyTwo) + G_SEPARATOR
                + AlgorithmSelector.describe(keyThree) + YB_SEPARATOR + AlgorithmSelector.describe(keyFour)
                + XB_SEPARATOR + AlgorithmSelector.describe(keyFive) + P_A_SEPARATOR + AlgorithmSelector.describe(keySix)
                + Q_A_SEPARATOR + AlgorithmSelector.describe(keySeven) + G_A_SEPARATOR + AlgorithmSelector.describe(keyEight)
                + YA_SEPARATOR + AlgorithmSelector.describe(keyNine) + XA_SEPARATOR + AlgorithmSelector.describe(keyTen)
                + F_SEPARATOR + flag + LIFETIME_SEPARATOR + lifetime;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ErrorListener)handler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }


}
