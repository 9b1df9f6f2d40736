package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Preconditions;

import java.security.Provider;

public class JceMacFactory$Entry {
    private static final String[] STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    public static final JceMacFactory$Entry NONE = new JceMacFactory$Entry(STRINGS[7], "", null, 1, 1);
    public final String name;
    public final String algorithm;
    public final int digestLength;
    public final int keyLength;
    public final Object provider;

    public static JceMacFactory$Entry entryFor(String name, String algorithm, String provider, int digestLength, int keyLength) {
        return new JceMacFactory$Entry(name, algorithm, provider, digestLength, keyLength);
    }

    public static JceMacFactory$Entry entryFor(String name, String algorithm, Provider provider, int digestLength, int keyLength) {
        return new JceMacFactory$Entry(name, algorithm, provider, digestLength, keyLength);
    }

    protected JceMacFactory$Entry(String name, String algorithm, Object provider, int digestLength, int keyLength) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) algorithm);
        this.algorithm = algorithm;
        this.provider = provider;
        Preconditions.checkLowerBound(digestLength, 0L, STRINGS[0]);
        this.digestLength = digestLength;
        Preconditions.checkLowerBound(keyLength, 0L, STRINGS[1]);
        this.keyLength = keyLength;
    }

    public Mac clientToServer(KeyFactory keyFactory) throws MacFactory$OperationException {
        try {
            return this.createMac(keyFactory.integrityKeyClientToServer(this.keyLength));
        }
        catch (Exception e) {
            throw new MacFactory$OperationException(e);
        }
    }

    public Mac serverToClient(KeyFactory keyFactory) throws MacFactory$OperationException {
        try {
            return this.createMac(keyFactory.integrityKeyServerToClient(this.keyLength));
        }
        catch (Exception e) {
            throw new MacFactory$OperationException(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[3] + this.name + '\'' + STRINGS[4] + this.algorithm + '\'' + STRINGS[5] + this.provider + '\'' + STRINGS[2] + this.digestLength + STRINGS[6] + this.keyLength + '}';
    }

    private Mac createMac(byte[] key) throws Exception {
        if (this.provider instanceof String) {
            return JceMac.macFor(this.algorithm, (String)this.provider, key, this.digestLength);
        }
        if (this.provider instanceof Provider) {
            return JceMac.macFor(this.algorithm, (Provider)this.provider, key, this.digestLength);
        }
        return JceMac.macFor(this.algorithm, (String)null, key, this.digestLength);
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
