package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.provider.SecurityProviders;

import java.security.Provider;

public class JceMacs {

    public static final Entry HMAC_SHA1;
    public static final Entry HMAC_SHA1_96;
    public static final Entry HMAC_MD5;
    public static final Entry HMAC_MD5_96;
    public static final Entry HMAC_SHA2_256;
    public static final Entry HMAC_SHA2_256_96;
    public static final Entry HMAC_SHA2_512;
    public static final Entry HMAC_SHA2_512_96;

    public static final Entry[] ALL;

    public static final Entry[] FIPS;

    static {
        // decodes the string table
        String[] strings = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0007';
        int index = -1;
        int key = 74;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0010';
            index = -1;
            key = 25;
        }

        HMAC_SHA1 = new Entry(strings[6], strings[11], SecurityProviders.getDefaultProvider(), 20, 20);
        HMAC_SHA1_96 = new Entry(strings[12], strings[9], SecurityProviders.getDefaultProvider(), 12, 20);
        HMAC_MD5 = new Entry(strings[3], strings[8], SecurityProviders.getDefaultProvider(), 16, 16);
        HMAC_MD5_96 = new Entry(strings[7], strings[0], SecurityProviders.getDefaultProvider(), 12, 16);
        HMAC_SHA2_256 = new Entry(strings[13], strings[2], SecurityProviders.getDefaultProvider(), 32, 32);
        HMAC_SHA2_256_96 = new Entry(strings[10], strings[1], SecurityProviders.getDefaultProvider(), 12, 32);
        HMAC_SHA2_512 = new Entry(strings[4], strings[5], SecurityProviders.getDefaultProvider(), 64, 64);
        HMAC_SHA2_512_96 = new Entry(strings[14], strings[15], SecurityProviders.getDefaultProvider(), 12, 64);

        ALL = new Entry[]{
                JceMacs.HMAC_SHA1, JceMacs.HMAC_SHA1_96,
                JceMacs.HMAC_MD5, JceMacs.HMAC_MD5_96,
                JceMacs.HMAC_SHA2_256, JceMacs.HMAC_SHA2_256_96,
                JceMacs.HMAC_SHA2_512, JceMacs.HMAC_SHA2_512_96
        };

        FIPS = new Entry[]{
                JceMacs.HMAC_SHA1, JceMacs.HMAC_SHA1_96,
                JceMacs.HMAC_SHA2_256, JceMacs.HMAC_SHA2_256_96,
                JceMacs.HMAC_SHA2_512, JceMacs.HMAC_SHA2_512_96
        };
    }

    public static class Entry extends JceMacFactory.Entry {

        public Entry(String name, String algorithm, Object info, int macLength, int keySize) {
            super(name, algorithm, info, macLength, keySize);
        }

        public JceMacFactory update(JceMacFactory registry, String provider) {
            JceMacFactory.Entry entry = JceMacFactory.Entry.entryFor(name, algorithm, provider, digestLength, keyLength);
            return registry.set(entry);
        }

        public JceMacFactory update(JceMacFactory registry, Provider provider) {
            JceMacFactory.Entry entry = JceMacFactory.Entry.entryFor(
                    name, algorithm, provider, digestLength, keyLength
            );
            return registry.set(entry);
        }
    }

    public static JceMacFactory init(JceMacFactory registry, Entry... entries) {
        return init(registry, SecurityProviders.getDefaultProvider(), entries);
    }

    public static JceMacFactory init(JceMacFactory registry, String provider, Entry... entries) {
        for (Entry entry : entries) {
            entry.update(registry, provider);
        }

        return registry;
    }

    public static JceMacFactory init(JceMacFactory registry, Provider provider, Entry... entries) {
        for (Entry entry : entries) {
            entry.update(registry, provider);
        }

        return registry;
    }

    public static JceMacFactory initRequired(JceMacFactory registry) {
        return initRequired(registry, SecurityProviders.getDefaultProvider());
    }

    public static JceMacFactory initRequired(JceMacFactory registry, String provider) {
        return init(registry, provider, HMAC_SHA1);
    }

    public static JceMacFactory initRequired(JceMacFactory registry, Provider provider) {
        return init(registry, provider, HMAC_SHA1);
    }

    public static JceMacFactory initRecommended(JceMacFactory registry) {
        return initRecommended(registry, SecurityProviders.getDefaultProvider());
    }

    public static JceMacFactory initRecommended(JceMacFactory registry, String provider) {
        return init(registry, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initRecommended(JceMacFactory registry, Provider provider) {
        return init(registry, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initOptional(JceMacFactory registry) {
        return initOptional(registry, SecurityProviders.getDefaultProvider());
    }

    public static JceMacFactory initOptional(JceMacFactory registry, String provider) {
        return init(registry, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    public static JceMacFactory initOptional(JceMacFactory registry, Provider provider) {
        return init(registry, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    public static JceMacFactory initAll(JceMacFactory registry) {
        registry = initRequired(registry);
        registry = initRecommended(registry);
        registry = initOptional(registry);

        return registry;
    }

    public static JceMacFactory initAllClient(JceMacFactory registry) {
        return initAllClient(registry, SecurityProviders.getDefaultProvider());
    }

    public static JceMacFactory initAllClient(JceMacFactory registry, String provider) {
        registry = init(registry, provider, HMAC_MD5, HMAC_SHA2_256_96, HMAC_SHA2_256, HMAC_SHA2_512_96,
                HMAC_SHA2_512, HMAC_SHA1_96, HMAC_SHA1, HMAC_MD5_96);
        registry = registry.set(JceMacFactory.Entry.NONE);

        return registry;
    }

    public static JceMacFactory initAllClient(JceMacFactory registry, Provider provider) {
        registry = init(registry, provider, HMAC_MD5, HMAC_SHA2_256_96, HMAC_SHA2_256, HMAC_SHA2_512_96,
                HMAC_SHA2_512, HMAC_SHA1_96, HMAC_SHA1, HMAC_MD5_96);
        registry = registry.set(JceMacFactory.Entry.NONE);

        return registry;
    }

    public static JceMacFactory initFipsClient(JceMacFactory registry) {
        registry = init(registry, SecurityProviders.getDefaultProvider(), HMAC_SHA2_256, HMAC_SHA2_256_96,
                HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_SHA1, HMAC_SHA1_96);
        return registry;
    }

    private JceMacs() {
    }
}
