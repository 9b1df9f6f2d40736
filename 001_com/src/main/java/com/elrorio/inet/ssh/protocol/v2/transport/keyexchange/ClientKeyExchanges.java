/*
 * Holds eight prebuilt client key exchange entries and static helpers that apply chosen sets of
 * them to a ComponentClientKeyExchangeFactory. Class loading first decodes twelve strings, then
 * builds each entry with a name from them and an exchange tied to ProviderRegistry's default
 * provider. The init overloads later call each entry's update, so the factory receives exchanges
 * rebuilt for the caller's provider. Every entry has a flag-true form and a flag-false twin whose
 * name ends in DISABLED_SIGNATURE_VERIFICATION. Each helper comes in no-provider, String-provider
 * and Provider variants, and all of them funnel into the two looping init methods.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.security.ProviderRegistry;

import java.security.Provider;

public class ClientKeyExchanges {

    /**
     * Must stay above STRINGS: static initializers run in textual order and decodeStrings reads
     * MASK, which would otherwise still be null.
     */
    private static final int[] MASK = {89, 30, 40, 63, 66, 67, 17};

    /**
     * The constants below pick from these twelve values by index in no sequential order, so any
     * change to the packed data means rechecking every index.
     */
    private static final String[] STRINGS = decodeStrings();

    /**
     * Each constant is built during class loading, so ProviderRegistry.getDefaultProvider is
     * queried then, once per constant, not when init runs.
     */
    public static final ClientKeyExchanges$Entry DH_GROUP1 = new ClientKeyExchanges$1(
        STRINGS[0],
        DiffieHellmanClientKeyExchange.group1(true, ProviderRegistry.getDefaultProvider())
    );

    public static final ClientKeyExchanges$Entry DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION = new ClientKeyExchanges$2(
        STRINGS[8],
        DiffieHellmanClientKeyExchange.group1(false, ProviderRegistry.getDefaultProvider())
    );

    public static final ClientKeyExchanges$Entry DH_GROUP14 = new ClientKeyExchanges$3(
        STRINGS[7],
        DiffieHellmanClientKeyExchange.group14(true, ProviderRegistry.getDefaultProvider())
    );

    public static final ClientKeyExchanges$Entry DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION = new ClientKeyExchanges$4(
        STRINGS[11],
        DiffieHellmanClientKeyExchange.group14(false, ProviderRegistry.getDefaultProvider())
    );

    /**
     * From here on the exchange comes from DiffieHellmanGroupClientKeyExchange.defaultExchange,
     * which also takes a second value from STRINGS; each flag-false twin passes false instead of
     * true.
     */
    public static final ClientKeyExchanges$Entry DH_GROUP_SHA1 = new ClientKeyExchanges$5(
        STRINGS[2],
        DiffieHellmanGroupClientKeyExchange.defaultExchange(STRINGS[10], true, ProviderRegistry.getDefaultProvider())
    );

    public static final ClientKeyExchanges$Entry DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION = new ClientKeyExchanges$6(
        STRINGS[6],
        DiffieHellmanGroupClientKeyExchange.defaultExchange(STRINGS[3], false, ProviderRegistry.getDefaultProvider())
    );

    public static final ClientKeyExchanges$Entry DH_GROUP_SHA256 = new ClientKeyExchanges$7(
        STRINGS[4],
        DiffieHellmanGroupClientKeyExchange.defaultExchange(STRINGS[9], true, ProviderRegistry.getDefaultProvider())
    );

    public static final ClientKeyExchanges$Entry DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION = new ClientKeyExchanges$8(
        STRINGS[1],
        DiffieHellmanGroupClientKeyExchange.defaultExchange(STRINGS[5], false, ProviderRegistry.getDefaultProvider())
    );

    /**
     * Lists the flag-true entries in the same order initAll applies them.
     */
    public static final ClientKeyExchanges$Entry[] ALL = new ClientKeyExchanges$Entry[]{DH_GROUP1, DH_GROUP14, DH_GROUP_SHA1, DH_GROUP_SHA256};

    /**
     * Holds the flag-false twins in positions matching ALL.
     */
    public static final ClientKeyExchanges$Entry[] ALL_DISABLED_SIGNATURE_VERIFICATION = new ClientKeyExchanges$Entry[]{DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION};

    /**
     * Private and empty, so the class is never instantiated; every member is static.
     */
    private ClientKeyExchanges() {
        // do nothing
    }

    /**
     * Asks for the default provider at call time, unlike the constants, which captured it at class
     * load.
     */
    public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory factory, ClientKeyExchanges$Entry... entrys) {
        return init(factory, ProviderRegistry.getDefaultProvider(), entrys);
    }

    /**
     * Applies entries in argument order and discards each update's return value, handing back the
     * same factory it was given. An empty entrys list returns the factory untouched, and a null
     * element throws NullPointerException.
     */
    public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory factory, String provider, ClientKeyExchanges$Entry... entrys) {
        for (ClientKeyExchanges$Entry entry : entrys) entry.update(factory, provider);
        return factory;
    }

    /**
     * Same loop for a Provider object; which update overload runs is fixed at compile time by the
     * provider's static type.
     */
    public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory factory, Provider provider, ClientKeyExchanges$Entry... entrys) {
        for (ClientKeyExchanges$Entry entry : entrys) entry.update(factory, provider);
        return factory;
    }


    /**
     * The required set is DH_GROUP1 followed by DH_GROUP14.
     */
    public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory factory) {
        return initRequired(factory, ProviderRegistry.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory) {
        return initRequiredDisabledSignatureVerification(factory, ProviderRegistry.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory factory, String provider) {
        return init(factory, provider, DH_GROUP1, DH_GROUP14);
    }

    /**
     * Same pair as initRequired, using the flag-false twins.
     */
    public static ComponentClientKeyExchangeFactory initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory, String provider) {
        return init(factory, provider, DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION);
    }

    public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return init(factory, provider, DH_GROUP1, DH_GROUP14);
    }

    public static ComponentClientKeyExchangeFactory initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return init(factory, provider, DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION);
    }

    /**
     * The optional set is DH_GROUP_SHA1 followed by DH_GROUP_SHA256, both built through
     * defaultExchange.
     */
    public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory factory) {
        return initOptional(factory, ProviderRegistry.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory) {
        return initOptionalDisabledSignatureVerification(factory, ProviderRegistry.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory factory, String provider) {
        return init(factory, provider, DH_GROUP_SHA1, DH_GROUP_SHA256);
    }

    public static ComponentClientKeyExchangeFactory initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory, String provider) {
        return init(factory, provider, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION);
    }

    public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return init(factory, provider, DH_GROUP_SHA1, DH_GROUP_SHA256);
    }

    public static ComponentClientKeyExchangeFactory initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return init(factory, provider, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION);
    }

    public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory factory) {
        return initAll(factory, ProviderRegistry.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory) {
        return initAllDisabledSignatureVerification(factory, ProviderRegistry.getDefaultProvider());
    }

    /**
     * initRequired's result is passed into initOptional, so the net order is DH_GROUP1,
     * DH_GROUP14, DH_GROUP_SHA1, DH_GROUP_SHA256.
     */
    public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory factory, String provider) {
        return initOptional(initRequired(factory, provider), provider);
    }

    /**
     * Same nesting as initAll, using the flag-false entries in the same order.
     */
    public static ComponentClientKeyExchangeFactory initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory, String provider) {
        return initOptionalDisabledSignatureVerification(initRequiredDisabledSignatureVerification(factory, provider), provider);
    }

    public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return initOptional(initRequired(factory, provider), provider);
    }

    public static ComponentClientKeyExchangeFactory initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return initOptionalDisabledSignatureVerification(initRequiredDisabledSignatureVerification(factory, provider), provider);
    }

    public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory factory) {
        return initAllClient(factory, ProviderRegistry.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory) {
        return initAllClientDisabledSignatureVerification(factory, ProviderRegistry.getDefaultProvider());
    }

    /**
     * Applies the four entries in the reverse of initAll's order: DH_GROUP_SHA256, DH_GROUP_SHA1,
     * DH_GROUP14, DH_GROUP1. What that order means for the result depends on how set stores
     * entries.
     */
    public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory factory, String provider) {
        return init(factory, provider, DH_GROUP_SHA256, DH_GROUP_SHA1, DH_GROUP14, DH_GROUP1);
    }

    /**
     * Same reverse order as initAllClient, using the flag-false twins.
     */
    public static ComponentClientKeyExchangeFactory initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory, String provider) {
        return init(factory, provider, DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION);
    }

    public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return init(factory, provider, DH_GROUP_SHA256, DH_GROUP_SHA1, DH_GROUP14, DH_GROUP1);
    }

    public static ComponentClientKeyExchangeFactory initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return init(factory, provider, DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP14_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP1_DISABLED_SIGNATURE_VERIFICATION);
    }

    /**
     * Two packed runs with different keys and starting lengths share one array. The second run
     * starts writing at the index the first returned, so the two runs' chunk counts must add up to
     * 12; otherwise the array overflows or keeps null slots.
     */
    private static String[] decodeStrings() {
        String[] strings = new String[12];
        int count = decode("", 26, 90, strings, 0);
        decode("", 4, 36, strings, count);
        return strings;
    }

    // Each chunk is followed by the length of the next one; the characters are XOR-masked.
    private static int decode(String packed, int chunkLength, int key, String[] target, int index) {
        int position = -1;
        while (true) {
            // Starting at -1 makes this increment give 0 for the first chunk and afterwards skip
            // the length character read at the end of the previous pass.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // The mask value depends on the chunk-local j and cycles every seven characters;
                // with key 90 the first character of each chunk is XORed with 90 ^ 89 = 3, and
                // with key 36 it is XORed with 36 ^ 89 = 125.
                chars[j] = (char) (chars[j] ^ (key ^ MASK[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            // A run ends when a chunk reaches the end of packed, so the final chunk carries no
            // trailing length character.
            if (position >= packed.length()) {
                return index;
            }
            // The character's numeric code becomes the next chunk's length.
            chunkLength = packed.charAt(position);
        }
    }
}
