/*
 * Defines a fixed set of cipher entries as named constants and registers chosen groups of them
 * into a JceEncryptionFactory. Each entry pairs a name and an algorithm string, both read from a
 * shared string table, with a block length and a key length. The table is built once by decode
 * when the class loads, before any constant reads it. Every group method goes through init, which
 * has each Entry rebuild itself through JceEncryptionFactory.Entry.entryFor for a chosen provider
 * and passes the result to factory.set. Most group methods have overloads taking a provider name,
 * a Provider object, or nothing, in which case ProviderHelper's preferred provider is used.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.security.ProviderHelper;

import java.security.Provider;

public class JceEncryptions {

    /**
     * Template entry: it keeps the provider it was built with, but registration ignores that field
     * and binds the same name, algorithm, block and key length to whatever provider the caller
     * supplies.
     */
    static public class Entry extends JceEncryptionFactory.Entry {

        public Entry(final String name, final String algorithm, final Object provider, final int blockLength,
            final int keyLength) {

            super(name, algorithm, provider, blockLength, keyLength);
        }

        /**
         * Builds a new factory entry for the named provider from this entry's other fields and
         * returns whatever factory.set returns.
         */
        public JceEncryptionFactory update(final JceEncryptionFactory factory, final String provider) {

            final JceEncryptionFactory.Entry entry = JceEncryptionFactory.Entry.entryFor(name, algorithm, provider, blockLength,
                keyLength);
            return factory.set(entry);
        }

        /**
         * Same as the String overload, but binds to a Provider object instead of a provider name.
         */
        public JceEncryptionFactory update(final JceEncryptionFactory factory, final Provider provider) {

            final JceEncryptionFactory.Entry entry = JceEncryptionFactory.Entry.entryFor(name, algorithm, provider, blockLength,
                keyLength);
            return factory.set(entry);
        }
    }

    /**
     * Must stay declared above every Entry constant, because static initializers run in source
     * order and the constants index into this array; moved lower, it would still be null when they
     * read it.
     */
    private static final String[] STRINGS = decodeStrings();

    /**
     * Fills one table from two encoded runs, with the second run written directly after the slots
     * the first one used.
     */
    private static String[] decodeStrings() {

        // Slots that neither run reaches stay null.
        final String[] strings = new String[53];
        // The char '\n' is the int 10, so the first chunk of this run is 10 chars long; the second
        // run starts with a 12-char chunk ('\f').
        final int count = decode(strings, 0, "", '\n', 123);
        decode(strings, count, "", '\f', 119);
        return strings;
    }

    /**
     * Decodes the length-prefixed chunks of {@code data} into {@code target}, starting at {@code index},
     * and returns the index after the last decoded string.
     */
    private static int decode(final String[] target, int index, final String data, final int firstLength,
        final int key) {

        // The mask index is the position within the current chunk, so it restarts at 0 for every
        // chunk; for example, position 9 uses mask[2] because 9 % 7 = 2.
        final int[] mask = { 56, 23, 4, 39, 19, 124, 96 };
        int length = firstLength;
        int offset = 0;
        // Reads one chunk per pass. The first chunk's length comes from the caller, and each later
        // chunk is preceded by a single char that holds its length. That length char is read as it
        // is, without the XOR.
        while (true) {
            final char[] chars = data.substring(offset, offset + length).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                // XORs each char with key ^ mask[position % 7]. With key 123 at position 0, the
                // char is XORed with 123 ^ 56.
                chars[position] = (char) (chars[position] ^ (key ^ mask[position % 7]));
            }
            // Stores the interned copy, so equal decoded strings share one instance.
            target[index++] = new String(chars).intern();
            offset += length;
            // Stops when the data is used up, and returns the next free index so that a later run
            // can continue from there.
            if (offset >= data.length()) {
                return index;
            }
            // A length prefix that points past the end of the data makes the next substring call
            // throw.
            length = data.charAt(offset);
            offset++;
        }
    }

    /**
     * Looks up the preferred provider once for this call, not at class load, and uses it for every
     * entry passed.
     */
    static public JceEncryptionFactory init(final JceEncryptionFactory factory,
        final Entry... entries) {

        final Provider provider = ProviderHelper.getPreferredProvider();

        return init(factory, provider, entries);
    }

    /**
     * Registers the entries in the order given. Each update result is discarded, and the factory
     * passed in is returned, so an empty varargs call returns it untouched.
     */
    public static JceEncryptionFactory init(final JceEncryptionFactory factory, final String provider,
        final Entry... entries) {

        for(final Entry entry : entries) {
            entry.update(factory, provider);
        }
        return factory;
    }

    /**
     * Same loop as the String overload, binding each entry to the given Provider object.
     */
    public static JceEncryptionFactory init(final JceEncryptionFactory factory, final Provider provider,
        final Entry... entries) {

        for(final Entry entry : entries) {
            entry.update(factory, provider);
        }
        return factory;
    }

    /**
     * Encryption algorithm that is expected to be supported by all servers
     */
    public static final Entry THREE_DES_CBC = new Entry(STRINGS[16], STRINGS[34],
        ProviderHelper.getPreferredProvider(), 8, 24);
    /**
     * Block length 8 and key length 24, the same figures as THREE_DES_CBC, but with its own name
     * and algorithm from the table.
     */
    public static final Entry THREE_DES_CTR = new Entry(STRINGS[39], STRINGS[31],
        ProviderHelper.getPreferredProvider(), 8, 24);

    /**
     * Registers only THREE_DES_CBC.
     */
    static public JceEncryptionFactory initRequired(final JceEncryptionFactory factory) {

        return initRequired(factory, ProviderHelper.getPreferredProvider());
    }

    static public JceEncryptionFactory initRequired(final JceEncryptionFactory factory, final String provider) {

        return init(factory, provider, THREE_DES_CBC);
    }

    static public JceEncryptionFactory initRequired(final JceEncryptionFactory factory, final Provider provider) {

        return init(factory, provider, THREE_DES_CBC);
    }

    /**
     * Like every constant below, this captures the preferred provider at class load, but init and
     * update replace it with the caller's provider.
     */
    public static final Entry BLOWFISH_CBC = new Entry(STRINGS[30], STRINGS[36],
        ProviderHelper.getPreferredProvider(), 8, 16);
    public static final Entry BLOWFISH_CTR = new Entry(STRINGS[51], STRINGS[24],
        ProviderHelper.getPreferredProvider(), 8, 16);

    public static final Entry TWOFISH128_CBC = new Entry(STRINGS[21], STRINGS[27],
        ProviderHelper.getPreferredProvider(), 16, 16);
    public static final Entry TWOFISH128_CTR = new Entry(STRINGS[13], STRINGS[3],
        ProviderHelper.getPreferredProvider(), 16, 16);

    public static final Entry TWOFISH192_CBC = new Entry(STRINGS[29], STRINGS[7],
        ProviderHelper.getPreferredProvider(), 16, 24);
    public static final Entry TWOFISH192_CTR = new Entry(STRINGS[49], STRINGS[14],
        ProviderHelper.getPreferredProvider(), 16, 24);

    /**
     * Same block length, key length and algorithm string as TWOFISH256_CBC; only the name differs.
     */
    public static final Entry TWOFISH_CBC = new Entry(STRINGS[43], STRINGS[7],
        ProviderHelper.getPreferredProvider(), 16, 32);

    public static final Entry TWOFISH256_CBC = new Entry(STRINGS[12], STRINGS[7],
        ProviderHelper.getPreferredProvider(), 16, 32);
    public static final Entry TWOFISH256_CTR = new Entry(STRINGS[19], STRINGS[14],
        ProviderHelper.getPreferredProvider(), 16, 32);

    public static final Entry AES128_CBC = new Entry(STRINGS[42], STRINGS[44],
        ProviderHelper.getPreferredProvider(), 16, 16);
    public static final Entry AES128_CTR = new Entry(STRINGS[1], STRINGS[37],
        ProviderHelper.getPreferredProvider(), 16, 16);

    public static final Entry AES192_CBC = new Entry(STRINGS[28], STRINGS[22],
        ProviderHelper.getPreferredProvider(), 16, 24);
    public static final Entry AES192_CTR = new Entry(STRINGS[25], STRINGS[10],
        ProviderHelper.getPreferredProvider(), 16, 24);

    public static final Entry AES256_CBC = new Entry(STRINGS[2], STRINGS[22],
        ProviderHelper.getPreferredProvider(), 16, 32);
    public static final Entry AES256_CTR = new Entry(STRINGS[15], STRINGS[10],
        ProviderHelper.getPreferredProvider(), 16, 32);

    public static final Entry SERPENT128_CBC = new Entry(STRINGS[40], STRINGS[26],
        ProviderHelper.getPreferredProvider(), 16, 16);
    public static final Entry SERPENT128_CTR = new Entry(STRINGS[35], STRINGS[41],
        ProviderHelper.getPreferredProvider(), 16, 16);

    public static final Entry SERPENT192_CBC = new Entry(STRINGS[38], STRINGS[52],
        ProviderHelper.getPreferredProvider(), 16, 24);
    public static final Entry SERPENT192_CTR = new Entry(STRINGS[48], STRINGS[45],
        ProviderHelper.getPreferredProvider(), 16, 24);

    public static final Entry SERPENT256_CBC = new Entry(STRINGS[5], STRINGS[52],
        ProviderHelper.getPreferredProvider(), 16, 32);
    public static final Entry SERPENT256_CTR = new Entry(STRINGS[47], STRINGS[45],
        ProviderHelper.getPreferredProvider(), 16, 32);

    public static final Entry IDEA_CBC = new Entry(STRINGS[9], STRINGS[17],
        ProviderHelper.getPreferredProvider(), 8, 16);
    public static final Entry IDEA_CTR = new Entry(STRINGS[50], STRINGS[18],
        ProviderHelper.getPreferredProvider(), 8, 16);

    public static final Entry CAST_CBC = new Entry(STRINGS[32], STRINGS[6],
        ProviderHelper.getPreferredProvider(), 8, 16);
    public static final Entry CAST_CTR = new Entry(STRINGS[23], STRINGS[33],
        ProviderHelper.getPreferredProvider(), 8, 16);

    /**
     * Block length 0, unlike the 8 or 16 used by every other constant in this class.
     */
    public static final Entry ARCFOUR = new Entry(STRINGS[11], STRINGS[20],
        ProviderHelper.getPreferredProvider(), 0, 16);
    public static final Entry ARCFOUR128 = new Entry(STRINGS[0], STRINGS[4],
        ProviderHelper.getPreferredProvider(), 0, 16);
    public static final Entry ARCFOUR256 = new Entry(STRINGS[46], STRINGS[4],
        ProviderHelper.getPreferredProvider(), 0, 32);

    /**
     * Has an empty algorithm, no provider, block length 8 and key length 1. Both update overloads
     * are overridden to hand this very object to factory.set, so no provider lookup through
     * entryFor happens for it.
     */
    public static final Entry NONE = new Entry(STRINGS[8], "", null, 8, 1) {

        @Override
        public JceEncryptionFactory update(final JceEncryptionFactory factory, final String provider) {

            return factory.set(NONE);
        }

        @Override
        public JceEncryptionFactory update(final JceEncryptionFactory factory, final Provider provider) {

            return factory.set(NONE);
        }
    };

    /**
     * Lists every constant except NONE, in pairs of CBC and CTR variants followed by the three
     * ARCFOUR entries.
     */
    public static final Entry[] ALL = { THREE_DES_CBC, THREE_DES_CTR,
                                        BLOWFISH_CBC, BLOWFISH_CTR,
                                        TWOFISH128_CBC, TWOFISH128_CTR,
                                        TWOFISH192_CBC, TWOFISH192_CTR,
                                        TWOFISH_CBC, TWOFISH256_CBC, TWOFISH256_CTR,
                                        AES128_CBC, AES128_CTR,
                                        AES192_CBC, AES192_CTR,
                                        AES256_CBC, AES256_CTR,
                                        SERPENT128_CBC, SERPENT128_CTR,
                                        SERPENT192_CBC, SERPENT192_CTR,
                                        SERPENT256_CBC, SERPENT256_CTR,
                                        IDEA_CBC, IDEA_CTR,
                                        CAST_CBC, CAST_CTR,
                                        ARCFOUR, ARCFOUR128, ARCFOUR256
                                        };

    /**
     * Holds the same eight entries that initFipsClient registers, but in a different order. That
     * method does not read this array.
     */
    public static final Entry[] FIPS = { THREE_DES_CBC, THREE_DES_CTR,
                                         AES128_CBC, AES192_CBC, AES256_CBC,
                                         AES128_CTR, AES192_CTR, AES256_CTR
                                       };

    /**
     * Registers AES128_CBC, three AES CTR entries and THREE_DES_CTR, in that order.
     */
    static public JceEncryptionFactory initRecommended(final JceEncryptionFactory factory) {

        return initRecommended(factory, ProviderHelper.getPreferredProvider());
    }

    static public JceEncryptionFactory initRecommended(final JceEncryptionFactory factory, final String provider) {

        return init(factory, provider, AES128_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CTR);
    }

    static public JceEncryptionFactory initRecommended(final JceEncryptionFactory factory, final Provider provider) {

        return init(factory, provider, AES128_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CTR);
    }

    /**
     * Registers every constant in ALL that neither initRequired nor initRecommended registers.
     */
    static public JceEncryptionFactory initOptional(final JceEncryptionFactory factory) {

        return initOptional(factory, ProviderHelper.getPreferredProvider());
    }

    /**
     * Order of registration: Blowfish, then Twofish from 256 down to 128, then the two AES CBC
     * entries, Serpent from 256 down, IDEA, CAST, and the ARCFOUR entries from 256 down.
     */
    static public JceEncryptionFactory initOptional(final JceEncryptionFactory factory, final String provider) {

        return init(factory, provider, BLOWFISH_CBC, BLOWFISH_CTR,
                    TWOFISH_CBC, TWOFISH256_CBC, TWOFISH256_CTR, TWOFISH192_CBC, TWOFISH192_CTR, TWOFISH128_CBC, TWOFISH128_CTR,
                    AES256_CBC, AES192_CBC,
                    SERPENT256_CBC, SERPENT256_CTR, SERPENT192_CBC, SERPENT192_CTR, SERPENT128_CBC, SERPENT128_CTR,
                    IDEA_CBC, IDEA_CTR,
                    CAST_CBC, CAST_CTR,
                    ARCFOUR256, ARCFOUR128, ARCFOUR);
    }

    static public JceEncryptionFactory initOptional(final JceEncryptionFactory factory, final Provider provider) {

        return init(factory, provider, BLOWFISH_CBC, BLOWFISH_CTR,
                    TWOFISH_CBC, TWOFISH256_CBC, TWOFISH256_CTR, TWOFISH192_CBC, TWOFISH192_CTR, TWOFISH128_CBC, TWOFISH128_CTR,
                    AES256_CBC, AES192_CBC,
                    SERPENT256_CBC, SERPENT256_CTR, SERPENT192_CBC, SERPENT192_CTR, SERPENT128_CBC, SERPENT128_CTR,
                    IDEA_CBC, IDEA_CTR,
                    CAST_CBC, CAST_CTR,
                    ARCFOUR256, ARCFOUR128, ARCFOUR);
    }

    /**
     * Chains required, then recommended, then optional. Each resolves the preferred provider on
     * its own. Together they register every entry in ALL exactly once, and never NONE.
     */
    static public JceEncryptionFactory initAll(final JceEncryptionFactory factory) {

        return initOptional(initRecommended(initRequired(factory)));
    }

    /**
     * Uses the preferred provider at call time.
     */
    static public JceEncryptionFactory initAllClient(final JceEncryptionFactory factory) {

        return initAllClient(factory, ProviderHelper.getPreferredProvider());
    }

    /**
     * Registers all CBC entries, then all CTR entries, then ARCFOUR128, ARCFOUR256 and ARCFOUR.
     * Unlike ALL, the list leaves out TWOFISH128_CBC and TWOFISH128_CTR. It then adds
     * JceEncryptionFactory.Entry.NONE, which is the factory's own entry, not this class's NONE
     * constant. What set returns is what the caller gets.
     */
    static public JceEncryptionFactory initAllClient(final JceEncryptionFactory factory, final String provider) {

        final JceEncryptionFactory updatedFactory = init(factory, provider, JceEncryptions.BLOWFISH_CBC,
            JceEncryptions.AES128_CBC, JceEncryptions.AES192_CBC, JceEncryptions.AES256_CBC, JceEncryptions.TWOFISH192_CBC,
            JceEncryptions.TWOFISH256_CBC, JceEncryptions.TWOFISH_CBC, JceEncryptions.SERPENT128_CBC,
            JceEncryptions.SERPENT192_CBC, JceEncryptions.SERPENT256_CBC, JceEncryptions.CAST_CBC, JceEncryptions.IDEA_CBC,
            JceEncryptions.THREE_DES_CBC, JceEncryptions.AES128_CTR, JceEncryptions.AES192_CTR, JceEncryptions.AES256_CTR,
            JceEncryptions.BLOWFISH_CTR, JceEncryptions.TWOFISH192_CTR, JceEncryptions.TWOFISH256_CTR,
            JceEncryptions.SERPENT128_CTR, JceEncryptions.SERPENT192_CTR, JceEncryptions.SERPENT256_CTR,
            JceEncryptions.IDEA_CTR, JceEncryptions.CAST_CTR, JceEncryptions.THREE_DES_CTR, JceEncryptions.ARCFOUR128,
            JceEncryptions.ARCFOUR256, JceEncryptions.ARCFOUR).set(JceEncryptionFactory.Entry.NONE);

        return updatedFactory;
    }

    /**
     * Same list and same trailing NONE registration as the String overload, bound to a Provider
     * object.
     */
    static public JceEncryptionFactory initAllClient(final JceEncryptionFactory factory, final Provider provider) {

        final JceEncryptionFactory updatedFactory = JceEncryptions.init(factory, provider, JceEncryptions.BLOWFISH_CBC,
            JceEncryptions.AES128_CBC, JceEncryptions.AES192_CBC, JceEncryptions.AES256_CBC, JceEncryptions.TWOFISH192_CBC,
            JceEncryptions.TWOFISH256_CBC, JceEncryptions.TWOFISH_CBC, JceEncryptions.SERPENT128_CBC,
            JceEncryptions.SERPENT192_CBC, JceEncryptions.SERPENT256_CBC, JceEncryptions.CAST_CBC, JceEncryptions.IDEA_CBC,
            JceEncryptions.THREE_DES_CBC, JceEncryptions.AES128_CTR, JceEncryptions.AES192_CTR, JceEncryptions.AES256_CTR,
            JceEncryptions.BLOWFISH_CTR, JceEncryptions.TWOFISH192_CTR, JceEncryptions.TWOFISH256_CTR,
            JceEncryptions.SERPENT128_CTR, JceEncryptions.SERPENT192_CTR, JceEncryptions.SERPENT256_CTR,
            JceEncryptions.IDEA_CTR, JceEncryptions.CAST_CTR, JceEncryptions.THREE_DES_CTR, JceEncryptions.ARCFOUR128,
            JceEncryptions.ARCFOUR256, JceEncryptions.ARCFOUR).set(JceEncryptionFactory.Entry.NONE);

        return updatedFactory;
    }

    /**
     * Has no provider overloads. It always uses the preferred provider and registers the AES
     * entries, CBC before CTR, followed by the two THREE_DES entries.
     */
    static public JceEncryptionFactory initFipsClient(final JceEncryptionFactory factory) {

        return init(factory, ProviderHelper.getPreferredProvider(), AES128_CBC, AES192_CBC, AES256_CBC,
            AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CBC, THREE_DES_CTR);
    }

    /**
     * Private so that the class, which holds only static members, cannot be instantiated.
     */
    private JceEncryptions() {

    }
}
