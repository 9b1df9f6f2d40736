package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Guard;

import java.security.Provider;

public class JceMacFactory$Entry {

    public static final JceMacFactory$Entry NONE;

    public final String name;
    public final String algorithm;
    public final Object provider;
    public final int digestLength;
    public final int keyLength;

    public static JceMacFactory$Entry entryFor(String name, String algorithm, String provider, int digestLength, int keyLength) {
        return new JceMacFactory$Entry(name, algorithm, provider, digestLength, keyLength);
    }

    public static JceMacFactory$Entry entryFor(String name, String algorithm, Provider provider, int digestLength, int keyLength) {
        return new JceMacFactory$Entry(name, algorithm, provider, digestLength, keyLength);
    }

    protected JceMacFactory$Entry(String name, String algorithm, Object provider, int digestLength, int keyLength) {
        Guard.checkNotNull((Object) name);
        this.name = name;
        Guard.checkNotNull((Object) algorithm);
        this.algorithm = algorithm;
        this.provider = provider;
        Guard.checkLowerBound(digestLength, 0L, messages[2]);
        this.digestLength = digestLength;
        Guard.checkLowerBound(keyLength, 0L, messages[3]);
        this.keyLength = keyLength;
    }

    public Mac clientToServer(KeyFactory keyFactory) throws MacFactory$OperationException {
        try {
            return createMac(keyFactory.integrityKeyClientToServer(keyLength));
        } catch (Exception e) {
            throw new MacFactory$OperationException(e);
        }
    }

    public Mac serverToClient(KeyFactory keyFactory) throws MacFactory$OperationException {
        try {
            return createMac(keyFactory.integrityKeyServerToClient(keyLength));
        } catch (Exception e) {
            throw new MacFactory$OperationException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(messages[7]).append(name).append('\'');
        builder.append(messages[1]).append(algorithm).append('\'');
        builder.append(messages[5]).append(provider).append('\'');
        builder.append(messages[6]).append(digestLength);
        builder.append(messages[4]).append(keyLength).append('}');
        return builder.toString();
    }

    private Mac createMac(byte[] key) throws Exception {
        if (provider instanceof String) {
            return JceMac.macFor(algorithm, (String) provider, key, digestLength);
        } else if (provider instanceof Provider) {
            return JceMac.macFor(algorithm, (Provider) provider, key, digestLength);
        } else {
            return JceMac.macFor(algorithm, (String) null, key, digestLength);
        }
    }

    private static final String[] messages;

    // Decodes the string table, which is packed in two parts with different keys.
    static {
        String[] strings = new String[8];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 124;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[index++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondPart) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u000f';
                position = -1;
                key = 22;
                secondPart = true;
            } else {
                break;
            }
        }
        messages = strings;

        NONE = new JceMacFactory$Entry(messages[0], "", null, 1, 1) {
            @Override
            public Mac clientToServer(KeyFactory factory) throws MacFactory$OperationException {
                throw new MacFactory$OperationException(new UnsupportedOperationException());
            }

            @Override
            public Mac serverToClient(KeyFactory factory) throws MacFactory$OperationException {
                throw new MacFactory$OperationException(new UnsupportedOperationException());
            }
        };
    }
}
