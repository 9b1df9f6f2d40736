package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.security.ProviderRegistry;

import java.security.Provider;

public class JceMacs {

    public static final JceMacs$Entry HMAC_SHA1;
    public static final JceMacs$Entry HMAC_SHA1_96;
    public static final JceMacs$Entry HMAC_MD5;
    public static final JceMacs$Entry HMAC_MD5_96;
    public static final JceMacs$Entry HMAC_SHA2_256;
    public static final JceMacs$Entry HMAC_SHA2_256_96;
    public static final JceMacs$Entry HMAC_SHA2_512;
    public static final JceMacs$Entry HMAC_SHA2_512_96;

    static {
        // Decodes the string table, stored as two runs of length-prefixed chunks
        String[] names = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int index = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            names[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\t';
            index = -1;
            key = 95;
            lastPart = true;
        }

        HMAC_SHA1 = new JceMacs$Entry(names[14], names[4], ProviderRegistry.getDefaultProvider(), 20, 20);
        HMAC_SHA1_96 = new JceMacs$Entry(names[11], names[8], ProviderRegistry.getDefaultProvider(), 12, 20);
        HMAC_MD5 = new JceMacs$Entry(names[5], names[2], ProviderRegistry.getDefaultProvider(), 16, 16);
        HMAC_MD5_96 = new JceMacs$Entry(names[15], names[1], ProviderRegistry.getDefaultProvider(), 12, 16);
        HMAC_SHA2_256 = new JceMacs$Entry(names[7], names[12], ProviderRegistry.getDefaultProvider(), 32, 32);
        HMAC_SHA2_256_96 = new JceMacs$Entry(names[3], names[9], ProviderRegistry.getDefaultProvider(), 12, 32);
        HMAC_SHA2_512 = new JceMacs$Entry(names[0], names[13], ProviderRegistry.getDefaultProvider(), 64, 64);
        HMAC_SHA2_512_96 = new JceMacs$Entry(names[10], names[6], ProviderRegistry.getDefaultProvider(), 12, 64);
    }

    public static final JceMacs$Entry[] ALL = {
            HMAC_SHA1,
            HMAC_SHA1_96,
            HMAC_MD5,
            HMAC_MD5_96,
            HMAC_SHA2_256,
            HMAC_SHA2_256_96,
            HMAC_SHA2_512,
            HMAC_SHA2_512_96
    };

    public static final JceMacs$Entry[] FIPS = {
            HMAC_SHA1,
            HMAC_SHA1_96,
            HMAC_SHA2_256,
            HMAC_SHA2_256_96,
            HMAC_SHA2_512,
            HMAC_SHA2_512_96
    };

    public static JceMacFactory init(JceMacFactory factory, JceMacs$Entry... entries) {
        return init(factory, ProviderRegistry.getDefaultProvider(), entries);
    }

    public static JceMacFactory init(JceMacFactory factory, String providerName, JceMacs$Entry... entries) {
        for (JceMacs$Entry entry : entries) {
            entry.update(factory, providerName);
        }
        return factory;
    }

    public static JceMacFactory init(JceMacFactory factory, Provider provider, JceMacs$Entry... entries) {
        for (JceMacs$Entry entry : entries) {
            entry.update(factory, provider);
        }
        return factory;
    }

    public static JceMacFactory initRequired(JceMacFactory factory) {
        return initRequired(factory, ProviderRegistry.getDefaultProvider());
    }

    public static JceMacFactory initRequired(JceMacFactory factory, String providerName) {
        return init(factory, providerName, HMAC_SHA1);
    }

    public static JceMacFactory initRequired(JceMacFactory factory, Provider provider) {
        return init(factory, provider, HMAC_SHA1);
    }

    public static JceMacFactory initRecommended(JceMacFactory factory) {
        return initRecommended(factory, ProviderRegistry.getDefaultProvider());
    }

    public static JceMacFactory initRecommended(JceMacFactory factory, String providerName) {
        return init(factory, providerName, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initRecommended(JceMacFactory factory, Provider provider) {
        return init(factory, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initOptional(JceMacFactory factory) {
        return initOptional(factory, ProviderRegistry.getDefaultProvider());
    }

    public static JceMacFactory initOptional(JceMacFactory factory, String providerName) {
        return init(factory, providerName, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    public static JceMacFactory initOptional(JceMacFactory factory, Provider provider) {
        return init(factory, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    public static JceMacFactory initAll(JceMacFactory factory) {
        return initOptional(initRecommended(initRequired(factory)));
    }

    public static JceMacFactory initAllClient(JceMacFactory factory) {
        return initAllClient(factory, ProviderRegistry.getDefaultProvider());
    }

    public static JceMacFactory initAllClient(JceMacFactory factory, String providerName) {
        return init(factory, providerName, HMAC_MD5, HMAC_SHA2_256_96, HMAC_SHA2_256, HMAC_SHA2_512_96, HMAC_SHA2_512, HMAC_SHA1_96, HMAC_SHA1, HMAC_MD5_96).set(JceMacFactory$Entry.NONE);
    }

    public static JceMacFactory initAllClient(JceMacFactory factory, Provider provider) {
        return init(factory, provider, HMAC_MD5, HMAC_SHA2_256_96, HMAC_SHA2_256, HMAC_SHA2_512_96, HMAC_SHA2_512, HMAC_SHA1_96, HMAC_SHA1, HMAC_MD5_96).set(JceMacFactory$Entry.NONE);
    }

    public static JceMacFactory initFipsClient(JceMacFactory factory) {
        return init(factory, ProviderRegistry.getDefaultProvider(), HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_SHA1, HMAC_SHA1_96);
    }


    private JceMacs() {
    }
}
