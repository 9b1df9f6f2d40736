package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.security.SecurityProviders;

import java.security.Provider;

public class JceMacs {
    private static final String[] STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    public static final JceMacs$Entry HMAC_SHA1 = new JceMacs$Entry(STRINGS[4], STRINGS[11], SecurityProviders.getDefaultProvider(), 20, 20);
    public static final JceMacs$Entry HMAC_SHA1_96 = new JceMacs$Entry(STRINGS[3], STRINGS[11], SecurityProviders.getDefaultProvider(), 12, 20);
    public static final JceMacs$Entry HMAC_MD5 = new JceMacs$Entry(STRINGS[8], STRINGS[2], SecurityProviders.getDefaultProvider(), 16, 16);
    public static final JceMacs$Entry HMAC_MD5_96 = new JceMacs$Entry(STRINGS[7], STRINGS[2], SecurityProviders.getDefaultProvider(), 12, 16);
    public static final JceMacs$Entry HMAC_SHA2_256 = new JceMacs$Entry(STRINGS[1], STRINGS[0], SecurityProviders.getDefaultProvider(), 32, 32);
    public static final JceMacs$Entry HMAC_SHA2_256_96 = new JceMacs$Entry(STRINGS[10], STRINGS[0], SecurityProviders.getDefaultProvider(), 12, 32);
    public static final JceMacs$Entry HMAC_SHA2_512 = new JceMacs$Entry(STRINGS[6], STRINGS[5], SecurityProviders.getDefaultProvider(), 64, 64);
    public static final JceMacs$Entry HMAC_SHA2_512_96 = new JceMacs$Entry(STRINGS[9], STRINGS[5], SecurityProviders.getDefaultProvider(), 12, 64);
    public static final JceMacs$Entry[] ALL = new JceMacs$Entry[]{HMAC_SHA1, HMAC_SHA1_96, HMAC_MD5, HMAC_MD5_96, HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96};
    public static final JceMacs$Entry[] FIPS = new JceMacs$Entry[]{HMAC_SHA1, HMAC_SHA1_96, HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96};

    public static JceMacFactory init(JceMacFactory factory, JceMacs$Entry ... entries) {
        return JceMacs.init(factory, SecurityProviders.getDefaultProvider(), entries);
    }

    public static JceMacFactory init(JceMacFactory factory, String provider, JceMacs$Entry ... entries) {
        for (JceMacs$Entry entry : entries) {
            entry.update(factory, provider);
        }
        return factory;
    }

    public static JceMacFactory init(JceMacFactory factory, Provider provider, JceMacs$Entry ... entries) {
        for (JceMacs$Entry entry : entries) {
            entry.update(factory, provider);
        }
        return factory;
    }

    public static JceMacFactory initRequired(JceMacFactory factory) {
        return JceMacs.initRequired(factory, SecurityProviders.getDefaultProvider());
    }

    public static JceMacFactory initRequired(JceMacFactory factory, String provider) {
        return JceMacs.init(factory, provider, HMAC_SHA1);
    }

    public static JceMacFactory initRequired(JceMacFactory factory, Provider provider) {
        return JceMacs.init(factory, provider, HMAC_SHA1);
    }

    public static JceMacFactory initRecommended(JceMacFactory factory) {
        return JceMacs.initRecommended(factory, SecurityProviders.getDefaultProvider());
    }

    public static JceMacFactory initRecommended(JceMacFactory factory, String provider) {
        return JceMacs.init(factory, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initRecommended(JceMacFactory factory, Provider provider) {
        return JceMacs.init(factory, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initOptional(JceMacFactory factory) {
        return JceMacs.initOptional(factory, SecurityProviders.getDefaultProvider());
    }

    public static JceMacFactory initOptional(JceMacFactory factory, String provider) {
        return JceMacs.init(factory, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    public static JceMacFactory initOptional(JceMacFactory factory, Provider provider) {
        return JceMacs.init(factory, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    public static JceMacFactory initAll(JceMacFactory factory) {
        return JceMacs.initOptional(JceMacs.initRecommended(JceMacs.initRequired(factory)));
    }

    public static JceMacFactory initAllClient(JceMacFactory factory) {
        return JceMacs.initAllClient(factory, SecurityProviders.getDefaultProvider());
    }

    public static JceMacFactory initAllClient(JceMacFactory factory, String provider) {
        return JceMacs.init(factory, provider, HMAC_MD5, HMAC_SHA2_256_96, HMAC_SHA2_256, HMAC_SHA2_512_96, HMAC_SHA2_512, HMAC_SHA1_96, HMAC_SHA1, HMAC_MD5_96).set(JceMacFactory$Entry.NONE);
    }

    public static JceMacFactory initAllClient(JceMacFactory factory, Provider provider) {
        return JceMacs.init(factory, provider, HMAC_MD5, HMAC_SHA2_256_96, HMAC_SHA2_256, HMAC_SHA2_512_96, HMAC_SHA2_512, HMAC_SHA1_96, HMAC_SHA1, HMAC_MD5_96).set(JceMacFactory$Entry.NONE);
    }

    public static JceMacFactory initFipsClient(JceMacFactory factory) {
        return JceMacs.init(factory, SecurityProviders.getDefaultProvider(), HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_SHA1, HMAC_SHA1_96);
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private JceMacs() {
    }
}
