package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.CryptoContext;

import java.security.Provider;

/**
 * Holds useful JCE MAC algorithms.
 *
 */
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

    // Decodes the packed string constants and builds the entries from them.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int index = -1;
        outer: while (true) {
            int key = 20;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toScrambleChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        HMAC_SHA1 = new Entry(decoded[5], decoded[14], CryptoContext.defaultProvider(), 20, 20);
                        HMAC_SHA1_96 = new Entry(decoded[4], decoded[0], CryptoContext.defaultProvider(), 12, 20);

                        HMAC_MD5 = new Entry(decoded[7], decoded[9], CryptoContext.defaultProvider(), 16, 16);
                        HMAC_MD5_96 = new Entry(decoded[11], decoded[8], CryptoContext.defaultProvider(), 12, 16);

                        HMAC_SHA2_256 = new Entry(decoded[15], decoded[10], CryptoContext.defaultProvider(), 32, 32);
                        HMAC_SHA2_256_96 = new Entry(decoded[13], decoded[2], CryptoContext.defaultProvider(), 12, 32);

                        HMAC_SHA2_512 = new Entry(decoded[1], decoded[6], CryptoContext.defaultProvider(), 64, 64);
                        HMAC_SHA2_512_96 = new Entry(decoded[3], decoded[12], CryptoContext.defaultProvider(), 12, 64);

                        ALL = new Entry[] {
                            // @formatter:off
                            HMAC_SHA1,
                            HMAC_SHA1_96,
                            HMAC_MD5,
                            HMAC_MD5_96,
                            HMAC_SHA2_256,
                            HMAC_SHA2_256_96,
                            HMAC_SHA2_512,
                            HMAC_SHA2_512_96,
                            // @formatter:on
                        };

                        FIPS = new Entry[] {
                            // @formatter:off
                            HMAC_SHA1,
                            HMAC_SHA1_96,
                            HMAC_SHA2_256,
                            HMAC_SHA2_256_96,
                            HMAC_SHA2_512,
                            HMAC_SHA2_512_96,
                            // @formatter:on
                        };
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\b';
                        index = -1;
                        break;
                }
                key = 23;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    /** Initializes the specified <code>macFactory</code> with a set of predefined JCE MACs. */
    public static JceMacFactory init(JceMacFactory macFactory, Entry... entries) {
        return init(macFactory, CryptoContext.defaultProvider(), entries);
    }

    /** Initializes the specified <code>macFactory</code> with a set of predefined JCE MACs. */
    public static JceMacFactory init(JceMacFactory macFactory, String provider, Entry... entries) {
        int initCode = Mac.OperationException.getInitCode();
        for (Entry factoryEntry : entries) {
            factoryEntry.update(macFactory, provider);
            if (initCode == 0)
                break;
        }
        return macFactory;
    }

    /** Initializes the specified <code>macFactory</code> with a set of predefined JCE MACs. */
    public static JceMacFactory init(JceMacFactory macFactory, Provider provider, Entry... entries) {
        int initFlag = Mac.OperationException.getInitFlag();
        for (Entry factoryEntry : entries) {
            factoryEntry.update(macFactory, provider);
            if (initFlag != 0)
                break;
        }
        return macFactory;
    }

    /** Initializes the specified <code>macFactory</code> with a required set of predefined JCE MACs. */
    public static JceMacFactory initRequired(JceMacFactory macFactory) {
        return initRequired(macFactory, CryptoContext.defaultProvider());
    }

    /** Initializes the specified <code>macFactory</code> with a required set of predefined JCE MACs. */
    public static JceMacFactory initRequired(JceMacFactory macFactory, String provider) {
        return init(macFactory, provider, HMAC_SHA1);
    }

    /** Initializes the specified <code>macFactory</code> with a required set of predefined JCE MACs. */
    public static JceMacFactory initRequired(JceMacFactory macFactory, Provider provider) {
        return init(macFactory, provider, HMAC_SHA1);
    }

    /** Initializes the specified <code>macFactory</code> with a recommended set of predefined JCE MACs. */
    public static JceMacFactory initRecommended(JceMacFactory macFactory) {
        return initRecommended(macFactory, CryptoContext.defaultProvider());
    }

    /** Initializes the specified <code>macFactory</code> with a recommended set of predefined JCE MACs. */
    public static JceMacFactory initRecommended(JceMacFactory macFactory, String provider) {
        return init(macFactory, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    /** Initializes the specified <code>macFactory</code> with a recommended set of predefined JCE MACs. */
    public static JceMacFactory initRecommended(JceMacFactory macFactory, Provider provider) {
        return init(macFactory, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    /** Initializes the specified <code>macFactory</code> with an optional set of predefined JCE MACs. */
    public static JceMacFactory initOptional(JceMacFactory macFactory) {
        return initOptional(macFactory, CryptoContext.defaultProvider());
    }

    /** Initializes the specified <code>macFactory</code> with an optional set of predefined JCE MACs. */
    public static JceMacFactory initOptional(JceMacFactory macFactory, String provider) {
        return init(macFactory, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    /** Initializes the specified <code>macFactory</code> with an optional set of predefined JCE MACs. */
    public static JceMacFactory initOptional(JceMacFactory macFactory, Provider provider) {
        return init(macFactory, provider, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_MD5, HMAC_MD5_96);
    }

    /** Initializes the specified <code>macFactory</code> with the complete set of predefined JCE MACs. */
    public static JceMacFactory initAll(JceMacFactory macFactory) {
        return initOptional(initRecommended(initRequired(macFactory)));
    }

    /**
     * Initializes the specified <code>macFactory</code> with all predefined JCE MACs in client preference order, and
     * with the <code>NONE</code> entry.
     */
    public static JceMacFactory initAllClient(JceMacFactory macFactory) {
        return initAllClient(macFactory, CryptoContext.defaultProvider());
    }

    /**
     * Initializes the specified <code>macFactory</code> with all predefined JCE MACs in client preference order, and
     * with the <code>NONE</code> entry.
     */
    public static JceMacFactory initAllClient(JceMacFactory macFactory, String provider) {
        return init(macFactory, provider, HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_SHA1, HMAC_SHA1_96, HMAC_MD5,
                    HMAC_MD5_96).set(JceMacFactory.Entry.NONE);
    }

    /**
     * Initializes the specified <code>macFactory</code> with all predefined JCE MACs in client preference order, and
     * with the <code>NONE</code> entry.
     */
    public static JceMacFactory initAllClient(JceMacFactory macFactory, Provider provider) {
        return init(macFactory, provider, HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_SHA1, HMAC_SHA1_96, HMAC_MD5,
                    HMAC_MD5_96).set(JceMacFactory.Entry.NONE);
    }

    /**
     * Initializes the specified <code>macFactory</code> with the SHA-1 and SHA-2 based predefined JCE MACs in client
     * preference order.
     */
    public static JceMacFactory initFipsClient(JceMacFactory macFactory) {
        return init(macFactory, CryptoContext.defaultProvider(), HMAC_SHA2_256, HMAC_SHA2_256_96, HMAC_SHA2_512, HMAC_SHA2_512_96, HMAC_SHA1, HMAC_SHA1_96);
    }

    private JceMacs() {
        // static
    }

    // Decodes the packed string constants.
    static private char[] toScrambleChars(String value) {
        char[] word = value.toCharArray();
        if (word.length < 2) {
            word[0] ^= 72;
        }
        return word;
    }

    static private String decodeString(int size, char[] word) {
        char[] em = word;
        int sp = 0;
        while (em.length > sp) {
            char mr = em[sp];
            int dcc = 0;
            switch (sp % 7) {
                case 0:
                    dcc = 25;
                    break;
                case 1:
                    dcc = 105;
                    break;
                case 2:
                    dcc = 35;
                    break;
                case 3:
                    dcc = 79;
                    break;
                case 4:
                    dcc = 73;
                    break;
                case 5:
                    dcc = 18;
                    break;
                default:
                    dcc = 72;
                    break;
            }
            em[sp] = (char) (mr ^ (size ^ dcc));
            sp++;
        }
        return new String(em).intern();
    }

    public static class Entry extends JceMacFactory.Entry {

        public Entry(String name, String algorithm, Object provider, int digestLength, int keyLength) {
            super(name, algorithm, provider, digestLength, keyLength);
        }

        public JceMacFactory update(JceMacFactory macFactory, String provider) {
            JceMacFactory.Entry factoryEntry = JceMacFactory.Entry.entryFor(this.name, this.algorithm, provider, this.digestLength, this.keyLength);
            return macFactory.set(factoryEntry);
        }

        public JceMacFactory update(JceMacFactory macFactory, Provider provider) {
            JceMacFactory.Entry factoryEntry = JceMacFactory.Entry.entryFor(this.name, this.algorithm, provider, this.digestLength, this.keyLength);
            return macFactory.set(factoryEntry);
        }
    }
}
