package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import static com.elrorio.util.security.ProviderHelper.getPreferredProvider;

import java.security.Provider;

/**
 * Entries of {@link ClientKeyExchange}s.
 */
public class ClientKeyExchanges {
    public static final Entry DH_GROUP1_SHA1;
    public static final Entry DH_GROUP1_SHA1_DISABLED_SIGNATURE_VERIFICATION;
    public static final Entry DH_GROUP14_SHA1;
    public static final Entry DH_GROUP14_SHA1_DISABLED_SIGNATURE_VERIFICATION;
    public static final Entry DH_GROUP14_SHA256;
    public static final Entry DH_GROUP15_SHA512;
    public static final Entry DH_GROUP16_SHA512;
    public static final Entry DH_GROUP17_SHA512;
    public static final Entry DH_GROUP18_SHA512;
    public static final Entry DH_GROUP_SHA1;
    public static final Entry DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION;
    public static final Entry DH_GROUP_SHA256;
    public static final Entry DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION;
    public static final Entry ECDH_SHA2_NIST_P_256;
    public static final Entry ECDH_SHA2_NIST_P_384;
    public static final Entry ECDH_SHA2_NIST_P_521;
    public static final Entry ECDH_SHA2_NIST_K_163;
    public static final Entry ECDH_SHA2_NIST_P_192;
    public static final Entry ECDH_SHA2_NIST_P_224;
    public static final Entry ECDH_SHA2_NIST_K_233;
    public static final Entry ECDH_SHA2_NIST_B_233;
    public static final Entry ECDH_SHA2_NIST_K_283;
    public static final Entry ECDH_SHA2_NIST_K_409;
    public static final Entry ECDH_SHA2_NIST_B_409;
    public static final Entry ECDH_SHA2_NIST_T_571;
    public static final Entry[] ALL;
    public static final Entry[] ALL_DISABLED_SIGNATURE_VERIFICATION;

    static {
        // Decodes the obfuscated string table used for the entry names and parameters.
        String[] strings = new String[41];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0016';
        int pos = -1;
        decode:
        while (true) {
            int key = 30;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 69;
                            break;
                        case 1:
                            mask = 61;
                            break;
                        case 2:
                            mask = 28;
                            break;
                        case 3:
                            mask = 33;
                            break;
                        case 4:
                            mask = 37;
                            break;
                        case 5:
                            mask = 89;
                            break;
                        default:
                            mask = 106;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break decode;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue decode;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 48;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }

        DH_GROUP1_SHA1 = new Entry(strings[36],
                DiffieHellmanClientKeyExchange.group1Sha1(true, getPreferredProvider()));
        DH_GROUP1_SHA1_DISABLED_SIGNATURE_VERIFICATION = new Entry(strings[30],
                DiffieHellmanClientKeyExchange.group1Sha1(false, getPreferredProvider()));
        DH_GROUP14_SHA1 = new Entry(strings[26],
                DiffieHellmanClientKeyExchange.group14Sha1(true, getPreferredProvider()));
        DH_GROUP14_SHA1_DISABLED_SIGNATURE_VERIFICATION = new Entry(strings[24],
                DiffieHellmanClientKeyExchange.group14Sha1(false, getPreferredProvider()));
        DH_GROUP14_SHA256 = new Entry(strings[7],
                DiffieHellmanClientKeyExchange.group14Sha256(true, getPreferredProvider()));
        DH_GROUP15_SHA512 = new Entry(strings[17],
                DiffieHellmanClientKeyExchange.group15Sha512(true, getPreferredProvider()));
        DH_GROUP16_SHA512 = new Entry(strings[15],
                DiffieHellmanClientKeyExchange.group16Sha512(true, getPreferredProvider()));
        DH_GROUP17_SHA512 = new Entry(strings[25],
                DiffieHellmanClientKeyExchange.group17Sha512(true, getPreferredProvider()));
        DH_GROUP18_SHA512 = new Entry(strings[12],
                DiffieHellmanClientKeyExchange.group18Sha512(true, getPreferredProvider()));
        DH_GROUP_SHA1 = new Entry(strings[3],
                DiffieHellmanGroupClientKeyExchange.defaultExchange(strings[22], true, getPreferredProvider()));
        DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION = new Entry(strings[32],
                DiffieHellmanGroupClientKeyExchange.defaultExchange(strings[11], false, getPreferredProvider()));
        DH_GROUP_SHA256 = new Entry(strings[4],
                DiffieHellmanGroupClientKeyExchange.defaultExchange(strings[39], true, getPreferredProvider()));
        DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION = new Entry(strings[33],
                DiffieHellmanGroupClientKeyExchange.defaultExchange(strings[8], false, getPreferredProvider()));
        ECDH_SHA2_NIST_P_256 = new Entry(strings[37],
                new EcDiffieHellmanClientKeyExchange(strings[35], true, getPreferredProvider()));
        ECDH_SHA2_NIST_P_384 = new Entry(strings[2],
                new EcDiffieHellmanClientKeyExchange(strings[40], true, getPreferredProvider()));
        ECDH_SHA2_NIST_P_521 = new Entry(strings[20],
                new EcDiffieHellmanClientKeyExchange(strings[29], true, getPreferredProvider()));
        ECDH_SHA2_NIST_K_163 = new Entry(strings[1],
                new EcDiffieHellmanClientKeyExchange(strings[38], true, getPreferredProvider()));
        ECDH_SHA2_NIST_P_192 = new Entry(strings[16],
                new EcDiffieHellmanClientKeyExchange(strings[34], true, getPreferredProvider()));
        ECDH_SHA2_NIST_P_224 = new Entry(strings[31],
                new EcDiffieHellmanClientKeyExchange(strings[23], true, getPreferredProvider()));
        ECDH_SHA2_NIST_K_233 = new Entry(strings[27],
                new EcDiffieHellmanClientKeyExchange(strings[10], true, getPreferredProvider()));
        ECDH_SHA2_NIST_B_233 = new Entry(strings[5],
                new EcDiffieHellmanClientKeyExchange(strings[19], true, getPreferredProvider()));
        ECDH_SHA2_NIST_K_283 = new Entry(strings[9],
                new EcDiffieHellmanClientKeyExchange(strings[13], true, getPreferredProvider()));
        ECDH_SHA2_NIST_K_409 = new Entry(strings[14],
                new EcDiffieHellmanClientKeyExchange(strings[18], true, getPreferredProvider()));
        ECDH_SHA2_NIST_B_409 = new Entry(strings[0],
                new EcDiffieHellmanClientKeyExchange(strings[6], true, getPreferredProvider()));
        ECDH_SHA2_NIST_T_571 = new Entry(strings[21],
                new EcDiffieHellmanClientKeyExchange(strings[28], true, getPreferredProvider()));

        ALL = new Entry[]{DH_GROUP1_SHA1, DH_GROUP14_SHA1, DH_GROUP14_SHA256, DH_GROUP15_SHA512, DH_GROUP16_SHA512, DH_GROUP17_SHA512,
                DH_GROUP18_SHA512, DH_GROUP_SHA1, DH_GROUP_SHA256, ECDH_SHA2_NIST_P_256, ECDH_SHA2_NIST_P_384, ECDH_SHA2_NIST_P_521,
                ECDH_SHA2_NIST_K_163, ECDH_SHA2_NIST_P_192, ECDH_SHA2_NIST_P_224, ECDH_SHA2_NIST_K_233,
                ECDH_SHA2_NIST_B_233, ECDH_SHA2_NIST_K_283, ECDH_SHA2_NIST_K_409, ECDH_SHA2_NIST_B_409, ECDH_SHA2_NIST_T_571
        };
        ALL_DISABLED_SIGNATURE_VERIFICATION = new Entry[]{DH_GROUP1_SHA1_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP14_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION
        };
    }

    /**
     * Sets up the given factory to support the specified entries.
     * <p>
     * For the list of supported entries, see {@link ClientKeyExchanges#initAllClient(ComponentClientKeyExchangeFactory)}.
     *
     * @param clientKeyExchangeFactory the {@link ComponentClientKeyExchangeFactory} to update.
     * @param e                        Entries to attempt to support.
     */
    public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Entry... e) {
        return init(clientKeyExchangeFactory, getPreferredProvider(), e);
    }

    /**
     * See {@link ClientKeyExchanges#init(ComponentClientKeyExchangeFactory, Entry...)}.
     */
    public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String provider, Entry... e) {
        for (Entry entry : e) {
            entry.update(clientKeyExchangeFactory, provider);
        }

        return clientKeyExchangeFactory;
    }

    /**
     * See {@link ClientKeyExchanges#init(ComponentClientKeyExchangeFactory, Entry...)}.
     */
    public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider, Entry... e) {
        for (Entry entry : e) {
            entry.update(clientKeyExchangeFactory, provider);
        }

        return clientKeyExchangeFactory;
    }

    /**
     * Sets up the given factory to support the "required" key exchanges.
     *
     * @param clientKeyExchangeFactory the {@link ComponentClientKeyExchangeFactory} to update.
     */
    public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
        return initRequired(clientKeyExchangeFactory, getPreferredProvider());
    }

    /**
     * Sets up the given factory to support the "required" key exchanges with signature verification disabled.
     *
     * @param clientKeyExchangeFactory the {@link ComponentClientKeyExchangeFactory} to update.
     */
    public static ComponentClientKeyExchangeFactory initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
        return initRequiredDisabledSignatureVerification(clientKeyExchangeFactory, getPreferredProvider());
    }

    /**
     * See {@link ClientKeyExchanges#initRequired(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP1_SHA1, DH_GROUP14_SHA1, ECDH_SHA2_NIST_P_256, ECDH_SHA2_NIST_P_384,
                ECDH_SHA2_NIST_P_521);
    }

    /**
     * See {@link ClientKeyExchanges#initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory,
                                                                                              String provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP1_SHA1_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP14_SHA1_DISABLED_SIGNATURE_VERIFICATION);
    }

    /**
     * See {@link ClientKeyExchanges#initRequired(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP1_SHA1, DH_GROUP14_SHA1, ECDH_SHA2_NIST_P_256, ECDH_SHA2_NIST_P_384,
                ECDH_SHA2_NIST_P_521);
    }

    /**
     * See {@link ClientKeyExchanges#initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory,
                                                                                              Provider provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP1_SHA1_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP14_SHA1_DISABLED_SIGNATURE_VERIFICATION);
    }

    /**
     * Sets up the given factory to support the "optional" key exchanges.
     *
     * @param clientKeyExchangeFactory the {@link ComponentClientKeyExchangeFactory} to update.
     */
    public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
        return initOptional(clientKeyExchangeFactory, getPreferredProvider());
    }

    /**
     * Sets up the given factory to support the "optional" key exchanges with signature verification disabled.
     *
     * @param clientKeyExchangeFactory the {@link ComponentClientKeyExchangeFactory} to update.
     */
    public static ComponentClientKeyExchangeFactory initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
        return initOptionalDisabledSignatureVerification(clientKeyExchangeFactory, getPreferredProvider());
    }

    /**
     * See {@link ClientKeyExchanges#initOptional(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA1, DH_GROUP_SHA256, ECDH_SHA2_NIST_K_163,
                ECDH_SHA2_NIST_P_192, ECDH_SHA2_NIST_P_224, ECDH_SHA2_NIST_K_233, ECDH_SHA2_NIST_B_233, ECDH_SHA2_NIST_K_283,
                ECDH_SHA2_NIST_K_409, ECDH_SHA2_NIST_B_409, ECDH_SHA2_NIST_T_571);
    }

    /**
     * See {@link ClientKeyExchanges#initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory,
                                                                                              String provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION);
    }

    /**
     * See {@link ClientKeyExchanges#initOptional(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA1, DH_GROUP_SHA256, ECDH_SHA2_NIST_K_163,
                ECDH_SHA2_NIST_P_192, ECDH_SHA2_NIST_P_224, ECDH_SHA2_NIST_K_233, ECDH_SHA2_NIST_B_233, ECDH_SHA2_NIST_K_283,
                ECDH_SHA2_NIST_K_409, ECDH_SHA2_NIST_B_409, ECDH_SHA2_NIST_T_571);
    }

    /**
     * See {@link ClientKeyExchanges#initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory,
                                                                                              Provider provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION);
    }

    /**
     * Sets up the given factory to support all "required" and "optional" key exchanges.
     * <p>
     * See {@link ClientKeyExchanges#initRequired(ComponentClientKeyExchangeFactory)} and
     * {@link ClientKeyExchanges#initOptional(ComponentClientKeyExchangeFactory)}.
     *
     * @param clientKeyExchangeFactory the {@link ComponentClientKeyExchangeFactory} to update.
     */
    public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
        return initAll(clientKeyExchangeFactory, getPreferredProvider());
    }

    /**
     * Sets up the given factory to support all "required" and "optional" key exchanges with signature verification
     * disabled.
     * See {@link ClientKeyExchanges#initRequiredDisabledSignatureVerification(ComponentClientKeyExchangeFactory)} and
     * {@link ClientKeyExchanges#initOptionalDisabledSignatureVerification(ComponentClientKeyExchangeFactory)}.
     *
     * @param clientKeyExchangeFactory the {@link ComponentClientKeyExchangeFactory} to update.
     */
    public static ComponentClientKeyExchangeFactory initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
        return initAllDisabledSignatureVerification(clientKeyExchangeFactory, getPreferredProvider());
    }

    /**
     * See {@link ClientKeyExchanges#initAll(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String provider) {
        return initOptional(initRequired(clientKeyExchangeFactory, provider), provider);
    }

    /**
     * See {@link ClientKeyExchanges#initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory,
                                                                                        String provider) {
        return initOptionalDisabledSignatureVerification(initRequiredDisabledSignatureVerification(clientKeyExchangeFactory, provider), provider);
    }

    /**
     * See {@link ClientKeyExchanges#initAll(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
        return initOptional(initRequired(clientKeyExchangeFactory, provider), provider);
    }

    /**
     * See {@link ClientKeyExchanges#initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initAllDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory,
                                                                                        Provider provider) {
        return initOptionalDisabledSignatureVerification(initRequiredDisabledSignatureVerification(clientKeyExchangeFactory, provider), provider);
    }

    /**
     * Sets up the given factory to support all the client key exchanges.
     *
     * @param clientKeyExchangeFactory the {@link ComponentClientKeyExchangeFactory} to update.
     */
    public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
        return initAllClient(clientKeyExchangeFactory, getPreferredProvider());
    }

    /**
     * Sets up the given factory to support all the client key exchanges with signature verification disabled.
     *
     * @param clientKeyExchangeFactory the {@link ComponentClientKeyExchangeFactory} to update.
     */
    public static ComponentClientKeyExchangeFactory initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory) {
        return initAllClientDisabledSignatureVerification(clientKeyExchangeFactory, getPreferredProvider());
    }

    /**
     * See {@link ClientKeyExchanges#initAllClient(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, String provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA256, DH_GROUP_SHA1, DH_GROUP14_SHA1, DH_GROUP14_SHA256,
                DH_GROUP15_SHA512, DH_GROUP16_SHA512, DH_GROUP17_SHA512, DH_GROUP18_SHA512, DH_GROUP1_SHA1,
                ECDH_SHA2_NIST_P_256, ECDH_SHA2_NIST_P_384, ECDH_SHA2_NIST_P_521,
                ECDH_SHA2_NIST_K_163, ECDH_SHA2_NIST_P_192, ECDH_SHA2_NIST_P_224,
                ECDH_SHA2_NIST_K_233, ECDH_SHA2_NIST_B_233, ECDH_SHA2_NIST_K_283, ECDH_SHA2_NIST_K_409,
                ECDH_SHA2_NIST_B_409, ECDH_SHA2_NIST_T_571);
    }

    /**
     * See {@link ClientKeyExchanges#initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory,
                                                                                               String provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP14_SHA1_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP1_SHA1_DISABLED_SIGNATURE_VERIFICATION);
    }

    /**
     * See {@link ClientKeyExchanges#initAllClient(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory clientKeyExchangeFactory, Provider provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA256, DH_GROUP_SHA1, DH_GROUP14_SHA1, DH_GROUP14_SHA256,
                DH_GROUP15_SHA512, DH_GROUP16_SHA512, DH_GROUP17_SHA512, DH_GROUP18_SHA512, DH_GROUP1_SHA1,
                ECDH_SHA2_NIST_P_256, ECDH_SHA2_NIST_P_384, ECDH_SHA2_NIST_P_521,
                ECDH_SHA2_NIST_K_163, ECDH_SHA2_NIST_P_192, ECDH_SHA2_NIST_P_224,
                ECDH_SHA2_NIST_K_233, ECDH_SHA2_NIST_B_233, ECDH_SHA2_NIST_K_283, ECDH_SHA2_NIST_K_409,
                ECDH_SHA2_NIST_B_409, ECDH_SHA2_NIST_T_571);
    }

    /**
     * See {@link ClientKeyExchanges#initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory)}.
     */
    public static ComponentClientKeyExchangeFactory initAllClientDisabledSignatureVerification(ComponentClientKeyExchangeFactory clientKeyExchangeFactory,
                                                                                               Provider provider) {
        return init(clientKeyExchangeFactory, provider, DH_GROUP_SHA256_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP_SHA1_DISABLED_SIGNATURE_VERIFICATION, DH_GROUP14_SHA1_DISABLED_SIGNATURE_VERIFICATION,
                DH_GROUP1_SHA1_DISABLED_SIGNATURE_VERIFICATION);
    }

    private ClientKeyExchanges() {
    }
}
