/*
 * Builds a fixed table of eight MAC algorithm entries and registers chosen subsets of them into a
 * JceMacFactory. The static block first decodes sixteen names and pairs two of them with each
 * entry, together with the default security provider and two lengths. It then groups the entries
 * into ALL and FIPS. Every init overload passes its entries in order to each entry's update method
 * with a provider given as a name, a Provider object or the default. The initRequired,
 * initRecommended, initOptional, initAllClient and initFipsClient helpers only fix which entries
 * are passed and in what order.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.crypto.SecurityProviders;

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

    public static final JceMacs$Entry[] ALL;

    public static final JceMacs$Entry[] FIPS;


    static {
        // Decodes the encoded names, read as two blocks of length-prefixed chunks.
        String data = "";
        // Sixteen slots give two names for each of the eight entries; count says which slot the
        // next chunk fills.
        String[] names = new String[16];
        int count = 0;
        int dataLength = data.length();
        // Position starts at -1 because every read first does ++position, which steps over the
        // length character of the chunk. The first chunk of each block has no length character, so
        // its length comes from the constant instead.
        int position = -1;
        int chunkLength = 10;
        int key = 73;
        boolean lastBlock = false;
        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // Each character is XORed with the block key and with a mask that repeats every
                // seven positions, so index 7 uses the same mask as index 0.
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 77;
                }
                chars[index] ^= key ^ mask;
            }
            names[count++] = new String(chars).intern();
            // If data is left, the character right after the chunk gives the next chunk length.
            // Otherwise the loop moves to the second block, and stops at the end of that one.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                // Switching blocks resets position to -1 and sets a new first length (12) and key
                // (71), so the two blocks decode independently.
                data = "";
                dataLength = data.length();
                chunkLength = 12;
                position = -1;
                key = 71;
                lastBlock = true;
            }
        }

        // Names are taken by index, so the order of the table differs from the field order. The
        // last two numbers follow the SSH digest and key sizes: full variants repeat the hash size
        // (20 for SHA-1, 16 for MD5, 32 and 64 for SHA-2), while each -96 variant keeps that
        // second value but has 12 bytes (96 bits) as the first.
        HMAC_SHA1 = new JceMacs$Entry(names[8], names[4], SecurityProviders.defaultProvider(), 20, 20);
        HMAC_SHA1_96 = new JceMacs$Entry(names[14], names[9], SecurityProviders.defaultProvider(), 12, 20);
        HMAC_MD5 = new JceMacs$Entry(names[12], names[3], SecurityProviders.defaultProvider(), 16, 16);
        HMAC_MD5_96 = new JceMacs$Entry(names[5], names[15], SecurityProviders.defaultProvider(), 12, 16);
        HMAC_SHA2_256 = new JceMacs$Entry(names[2], names[10], SecurityProviders.defaultProvider(), 32, 32);
        HMAC_SHA2_256_96 = new JceMacs$Entry(names[11], names[6], SecurityProviders.defaultProvider(), 12, 32);
        HMAC_SHA2_512 = new JceMacs$Entry(names[13], names[0], SecurityProviders.defaultProvider(), 64, 64);
        HMAC_SHA2_512_96 = new JceMacs$Entry(names[1], names[7], SecurityProviders.defaultProvider(), 12, 64);

        // ALL holds all eight entries; FIPS is the same list without the two MD5 entries.
        ALL = new JceMacs$Entry[] {HMAC_SHA1, HMAC_SHA1_96,HMAC_MD5, HMAC_MD5_96, HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96};
        FIPS = new JceMacs$Entry[] {HMAC_SHA1, HMAC_SHA1_96, HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96};
    }

    /**
     * Only static members are used, so no instances are made.
     */
    private JceMacs() {
    }

    /**
     * Same as the String overload, using the provider from SecurityProviders.defaultProvider().
     */
    public static JceMacFactory init(JceMacFactory registry, JceMacs$Entry... allowed) {
        return init(registry, SecurityProviders.defaultProvider(), allowed);
    }

    /**
     * The flag is read once before the loop. When it is false, each allowed entry's update runs
     * against the same registry and that registry is returned. When it is true, only the first
     * entry runs and its result is returned. With no entries, the registry comes back unchanged.
     */
    public static JceMacFactory init(JceMacFactory registry, String provider, JceMacs$Entry... allowed) {

        boolean active = Mac$OperationException.isActive();
        JceMacs$Entry[] entries = allowed;
        int count = entries.length;

        int index;
        for(index = 0; index < count; ++index) {
            JceMacs$Entry mac = entries[index];
            JceMacFactory result = mac.update(registry, provider);
            if (active) {
                return result;
            }

            if (active) {
                break;
            }
        }

        return registry;
    }

    /**
     * Same loop as the String overload, keyed on the negated isDisabled(), which is the same flag,
     * so both overloads behave alike.
     */
    public static JceMacFactory init(JceMacFactory registry, Provider provider, JceMacs$Entry... allowed) {

        JceMacs$Entry[] entries = allowed;
        int count = entries.length;
        boolean disabled = Mac$OperationException.isDisabled();

        int index;
        for(index = 0; index < count; ++index) {
            JceMacs$Entry mac = entries[index];
            JceMacFactory result = mac.update(registry, provider);
            if (!disabled) {
                return result;
            }

            if (!disabled) {
                break;
            }
        }

        return registry;
    }

    /**
     * Registers only HMAC_SHA1, using the default provider.
     */
    public static JceMacFactory initRequired(JceMacFactory registry) {
        return initRequired(registry, SecurityProviders.defaultProvider());
    }

    public static JceMacFactory initRequired(JceMacFactory registry, String provider) {
        return init(registry, provider, HMAC_SHA1);
    }

    public static JceMacFactory initRequired(JceMacFactory registry, Provider provider) {
        return init(registry, provider, HMAC_SHA1);
    }

    public static JceMacFactory initRecommended(JceMacFactory registry) {
        return initRecommended(registry, SecurityProviders.defaultProvider());
    }

    /**
     * Registers HMAC_SHA2_256 and then HMAC_SHA1_96.
     */
    public static JceMacFactory initRecommended(JceMacFactory registry, String provider) {
        return init(registry, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initRecommended(JceMacFactory registry, Provider provider) {
        return init(registry, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    public static JceMacFactory initOptional(JceMacFactory registry) {
        return initOptional(registry, SecurityProviders.defaultProvider());
    }

    /**
     * Registers the five entries that the required and recommended sets leave out.
     */
    public static JceMacFactory initOptional(JceMacFactory registry, String provider) {
        return init(registry, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    public static JceMacFactory initOptional(JceMacFactory registry, Provider provider) {
        return init(registry, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    /**
     * Chains the required, recommended and optional stages, each on the previous stage's result.
     * All eight entries therefore pass through with the default provider, starting with HMAC_SHA1.
     */
    public static JceMacFactory initAll(JceMacFactory registry) {
        return initOptional(initRecommended(initRequired(registry)));
    }

    public static JceMacFactory initAllClient(JceMacFactory registry) {
        return initAllClient(registry, SecurityProviders.defaultProvider());
    }

    /**
     * Order prefers the full-length SHA-2 and SHA-1 entries, then their -96 forms, then the two
     * MD5 entries. After that, set is called with JceMacFactory$Entry.NONE on the factory that
     * init returned.
     */
    public static JceMacFactory initAllClient(JceMacFactory registry, String provider) {
        return init(registry, provider, HMAC_SHA2_256, HMAC_SHA2_512, HMAC_SHA1, HMAC_SHA2_256_96, HMAC_SHA2_512_96, HMAC_SHA1_96, HMAC_MD5, HMAC_MD5_96).set(JceMacFactory$Entry.NONE);
    }

    public static JceMacFactory initAllClient(JceMacFactory registry, Provider provider) {
        return init(registry, provider, HMAC_SHA2_256, HMAC_SHA2_512, HMAC_SHA1, HMAC_SHA2_256_96, HMAC_SHA2_512_96, HMAC_SHA1_96, HMAC_MD5, HMAC_MD5_96).set(JceMacFactory$Entry.NONE);
    }

    /**
     * Registers the six FIPS entries with the default provider, SHA-256 first. Unlike
     * initAllClient, it makes no call to set NONE.
     */
    public static JceMacFactory initFipsClient(JceMacFactory registry) {
        return init(registry, SecurityProviders.defaultProvider(), HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_SHA1, HMAC_SHA1_96);
    }
}
