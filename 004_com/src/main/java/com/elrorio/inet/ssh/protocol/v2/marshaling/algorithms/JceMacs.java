package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Providers;

import java.security.Provider;

public class JceMacs {

    public static final Entry HMAC_SHA1 = new Entry(z(z("")), z(z("")), Providers.defaultProvider(), 20, 20);
    public static final Entry HMAC_SHA1_96 = new Entry(z(z("")), z(z("")), Providers.defaultProvider(), 12, 20);
    public static final Entry HMAC_MD5 = new Entry(z(z("")), z(z("")), Providers.defaultProvider(), 16, 16);
    public static final Entry HMAC_MD5_96 = new Entry(z(z("")), z(z("")), Providers.defaultProvider(), 12, 16);
    public static final Entry HMAC_SHA2_256 = new Entry(z(z("")), z(z("")), Providers.defaultProvider(), 32,
            32);
    public static final Entry HMAC_SHA2_256_96 = new Entry(z(z("")), z(z("")), Providers.defaultProvider(), 12,
            32);
    public static final Entry HMAC_SHA2_512 = new Entry(z(z("")), z(z("")), Providers.defaultProvider(), 64,
            64);
    public static final Entry HMAC_SHA2_512_96 = new Entry(z(z("")), z(z("")), Providers.defaultProvider(), 12,
            64);

    public static final Entry[] ALL = new Entry[] { HMAC_SHA1, HMAC_SHA1_96, HMAC_MD5, HMAC_MD5_96,
            HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96 };
    public static final Entry[] FIPS = new Entry[] { HMAC_SHA1, HMAC_SHA1_96, HMAC_SHA2_256, HMAC_SHA2_256_96,
            HMAC_SHA2_512, HMAC_SHA2_512_96 };

    public static JceMacFactory init(JceMacFactory macFactory, Entry... entries) {
        return init(macFactory, Providers.defaultProvider(), entries);
    }

    public static JceMacFactory init(JceMacFactory macFactory, String provider, Entry... entries) {
        for (Entry entry : entries) {
            entry.update(macFactory, provider);
        }
        return macFactory;
    }

    public static JceMacFactory init(JceMacFactory macFactory, Provider provider, Entry... entries) {
        for (Entry entry : entries) {
            entry.update(macFactory, provider);
        }
        return macFactory;
    }

    public static JceMacFactory initRequired(JceMacFactory builder) {
        return initRequired(builder, Providers.defaultProvider());
    }

    public static JceMacFactory initRequired(JceMacFactory builder, String provider) {
        return init(builder, provider, HMAC_SHA1);
    }

    public static JceMacFactory initRequired(JceMacFactory builder, Provider provider) {
        return init(builder, provider, HMAC_SHA1);
    }

    public static JceMacFactory initRecommended(JceMacFactory builder) {
        return initRecommended(builder, Providers.defaultProvider());
    }

    public static JceMacFactory initRecommended(JceMacFactory builder, String provider) {
        return init(builder, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initRecommended(JceMacFactory builder, Provider provider) {
        return init(builder, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initOptional(JceMacFactory builder) {
        return initOptional(builder, Providers.defaultProvider());
    }

    public static JceMacFactory initOptional(JceMacFactory builder, String provider) {
        return init(builder, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    public static JceMacFactory initOptional(JceMacFactory builder, Provider provider) {
        return init(builder, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    public static JceMacFactory initAll(JceMacFactory builder) {
        return initOptional(initRecommended(initRequired(builder)));
    }

    public static JceMacFactory initAllClient(JceMacFactory macFactory) {
        return initAllClient(macFactory, Providers.defaultProvider());
    }

    public static JceMacFactory initAllClient(JceMacFactory macFactory, String provider) {
        return init(macFactory, provider,
                HMAC_SHA2_256_96, HMAC_SHA2_256, HMAC_SHA2_512_96, HMAC_SHA2_512, HMAC_SHA1_96, HMAC_SHA1, HMAC_MD5,
                HMAC_MD5_96)
                .set(Entry.NONE);
    }

    public static JceMacFactory initAllClient(JceMacFactory macFactory, Provider provider) {
        return init(macFactory, provider,
                HMAC_SHA2_256_96, HMAC_SHA2_256, HMAC_SHA2_512_96, HMAC_SHA2_512, HMAC_SHA1_96, HMAC_SHA1, HMAC_MD5,
                HMAC_MD5_96)
                .set(Entry.NONE);
    }

    public static JceMacFactory initFipsClient(JceMacFactory macFactory) {
        return init(macFactory, Providers.defaultProvider(), HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512,
                HMAC_SHA2_512_96, HMAC_SHA1, HMAC_SHA1_96);
    }

    public static class Entry extends JceMacFactory.Entry {

        public Entry(String name, String algorithm, Object provider, int digestLength, int keyLength) {
            super(name, algorithm, provider, digestLength, keyLength);
        }

        public JceMacFactory update(JceMacFactory macFactory, String provider) {
            JceMacFactory.Entry entry = JceMacFactory.Entry
                    .entryFor(name, algorithm, provider, digestLength, keyLength);
            return macFactory.set(entry);
        }

        public JceMacFactory update(JceMacFactory macFactory, Provider provider) {
            JceMacFactory.Entry entry = JceMacFactory.Entry
                    .entryFor(name, algorithm, provider, digestLength, keyLength);
            return macFactory.set(entry);
        }

    }

    private JceMacs() {
    }

    private static char[] z(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String z(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
