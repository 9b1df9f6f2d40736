package com.elrorio.inet.mft;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.DiffieHellmanGroup;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.DiffieHellmanKeyExchangeMessages;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;

import java.math.BigInteger;
import java.security.Provider;

public class DhFixedGroupFactory implements KeyExchangeFactory2 {

    public static DhFixedGroupFactory createGroup1(MessageCodec.Factory codecFactory, String randomFunction) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g,
                strings[0], randomFunction);
    }

    public static DhFixedGroupFactory createGroup1(MessageCodec.Factory codecFactory, Provider provider) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g,
                strings[7], provider);
    }

    public static DhFixedGroupFactory createGroup1(String randomFunction) {
        return createGroup1(DiffieHellmanKeyExchangeMessages.defaultMessages(randomFunction), randomFunction);
    }

    public static DhFixedGroupFactory createGroup1(Provider provider) {
        return createGroup1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DhFixedGroupFactory createGroup1() {
        return createGroup1(SecurityProviders.defaultProvider());
    }


    public static DhFixedGroupFactory createGroup14(MessageCodec.Factory codecFactory, String randomFunction) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g,
                strings[7], randomFunction);
    }

    public static DhFixedGroupFactory createGroup14(MessageCodec.Factory codecFactory, Provider provider) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g,
                strings[7], provider);
    }

    public static DhFixedGroupFactory createGroup14(String randomFunction) {
        return createGroup14(DiffieHellmanKeyExchangeMessages.defaultMessages(randomFunction), randomFunction);
    }

    public static DhFixedGroupFactory createGroup14(Provider provider) {
        return createGroup14(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DhFixedGroupFactory createGroup14() {
        return createGroup14(SecurityProviders.defaultProvider());
    }


    public static DhFixedGroupFactory createGroup142(MessageCodec.Factory codecFactory, String randomFunction) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g,
                strings[5], randomFunction);
    }

    public static DhFixedGroupFactory createGroup142(MessageCodec.Factory codecFactory, Provider provider) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g,
                strings[8], provider);
    }

    public static DhFixedGroupFactory createGroup142(String randomFunction) {
        return createGroup142(DiffieHellmanKeyExchangeMessages.defaultMessages(randomFunction), randomFunction);
    }

    public static DhFixedGroupFactory createGroup142(Provider provider) {
        return createGroup142(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DhFixedGroupFactory createGroup142() {
        return createGroup142(SecurityProviders.defaultProvider());
    }



    public static DhFixedGroupFactory createGroup15(MessageCodec.Factory codecFactory, String randomFunction) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_15.p, DiffieHellmanGroup.GROUP_15.g,
                strings[4], randomFunction);
    }

    public static DhFixedGroupFactory createGroup15(MessageCodec.Factory codecFactory, Provider provider) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_15.p, DiffieHellmanGroup.GROUP_15.g,
                strings[4], provider);
    }

    public static DhFixedGroupFactory createGroup15(String randomFunction) {
        return createGroup15(DiffieHellmanKeyExchangeMessages.defaultMessages(randomFunction), randomFunction);
    }

    public static DhFixedGroupFactory createGroup15(Provider provider) {
        return createGroup15(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DhFixedGroupFactory createGroup15() {
        return createGroup15(SecurityProviders.defaultProvider());
    }

    public static DhFixedGroupFactory createGroup16(MessageCodec.Factory codecFactory, String randomFunction) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_16.p, DiffieHellmanGroup.GROUP_16.g,
                strings[1], randomFunction);
    }

    public static DhFixedGroupFactory createGroup16(MessageCodec.Factory codecFactory, Provider provider) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_16.p, DiffieHellmanGroup.GROUP_16.g,
                strings[4], provider);
    }

    public static DhFixedGroupFactory createGroup16(String randomFunction) {
        return createGroup16(DiffieHellmanKeyExchangeMessages.defaultMessages(randomFunction), randomFunction);
    }

    public static DhFixedGroupFactory createGroup16(Provider provider) {
        return createGroup16(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DhFixedGroupFactory createGroup16() {
        return createGroup16(SecurityProviders.defaultProvider());
    }

    public static DhFixedGroupFactory createGroup17(MessageCodec.Factory codecFactory, String randomFunction) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_17.p, DiffieHellmanGroup.GROUP_17.g,
                strings[4], randomFunction);
    }

    public static DhFixedGroupFactory createGroup17(MessageCodec.Factory codecFactory, Provider provider) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_17.p, DiffieHellmanGroup.GROUP_17.g,
                strings[4], provider);
    }

    public static DhFixedGroupFactory createGroup17(String randomFunction) {
        return createGroup17(DiffieHellmanKeyExchangeMessages.defaultMessages(randomFunction), randomFunction);
    }

    public static DhFixedGroupFactory createGroup17(Provider provider) {
        return createGroup17(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DhFixedGroupFactory createGroup17() {
        return createGroup17(SecurityProviders.defaultProvider());
    }

    public static DhFixedGroupFactory createGroup18(MessageCodec.Factory codecFactory, String randomFunction) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_18.p, DiffieHellmanGroup.GROUP_18.g,
                strings[4], randomFunction);
    }

    public static DhFixedGroupFactory createGroup18(MessageCodec.Factory codecFactory, Provider provider) {
        return new DhFixedGroupFactory(codecFactory, DiffieHellmanGroup.GROUP_18.p, DiffieHellmanGroup.GROUP_18.g,
                strings[4], provider);
    }

    public static DhFixedGroupFactory createGroup18(String randomFunction) {
        return createGroup18(DiffieHellmanKeyExchangeMessages.defaultMessages(randomFunction), randomFunction);
    }

    public static DhFixedGroupFactory createGroup18(Provider provider) {
        return createGroup18(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DhFixedGroupFactory createGroup18() {
        return createGroup18(SecurityProviders.defaultProvider());
    }


    public DhFixedGroupFactory(MessageCodec.Factory codecFactory, BigInteger prime, BigInteger generator,
                               String algorithm, Object parameter) {
        Parameters.assertNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Parameters.assertNotNull(prime);
        this.prime = prime;
        Parameters.assertNotNull(generator);
        this.generator = generator;
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;
        this.parameter = parameter;
    }


    @Override
    public KeyExchange createKeyExchange() {
        return new DhFixedGroupKeyExchange(codecFactory, prime, generator, algorithm, parameter);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[2])
                .append(prime)
                .append(strings[6])
                .append(generator)
                .append(strings[3])
                .append(parameter)
                .append('\'')
                .append('}')
                .toString();
    }


    private final MessageCodec.Factory codecFactory;
    private final BigInteger prime;
    private final BigInteger generator;
    private final String algorithm;
    private final Object parameter;
    private static final String[] strings;

    // Decodes the string table used by the factory methods and toString.
    static {
        String[] decoded = new String[9];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char shift = '\u0004';
        int pos = -1;
        l1:
        while (true) {
            int key1 = 121;
            pos++;
            String segment = encoded.substring(pos, pos + shift);
            int mode = -1;
            while (true) {
                int modeCopy = mode;
                int unusedMode = mode;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int k = 0;
                int count = charCount;
                char[] chars1 = chars;
                int key = key1;
                int loop;
                if (charCount <= 1)
                    loop = 0;
                else
                    loop = 1;
                while (true) {
                    if (loop != 0) {
                        int count2 = count;
                        char[] chars2 = chars1;
                        int key2 = key;
                        count = count2;
                        if (count2 <= k) {
                            String value = new String(chars1).intern();
                            int unusedCount = count;
                            switch (modeCopy) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        break;
                                    }
                                    strings = decoded;
                                    break l1;
                                default:
                                    decoded[index++] = value;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        continue l1;
                                    }
                                    encoded = "";
                                    encodedLength = encoded.length();
                                    shift = 4;
                                    pos = -1;
                                    break;
                            }
                            key1 = 74;
                            pos++;
                            segment = encoded.substring(pos, pos + shift);
                            mode = 0;
                            break;
                        }
                        loop = 0;
                        continue;
                    }
                    int keyCopy2 = key;
                    char[] chars3 = chars1;
                    int slot = k;
                    while (true) {
                        char[] chars4 = chars3;
                        int slot2 = slot;
                        int keyCopy3 = keyCopy2;
                        char ch = chars3[slot];
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 22;
                                break;
                            case 1:
                                mask = 118;
                                break;
                            case 2:
                                mask = 28;
                                break;
                            case 3:
                                mask = 46;
                                break;
                            case 4:
                                mask = 81;
                                break;
                            case 5:
                                mask = 58;
                                break;
                            default:
                                mask = 113;
                                break;
                        }
                        chars4[slot2] = (char) (ch ^ (keyCopy3 ^ mask));
                        k++;
                        if (key != 0) {
                            loop = 1;
                            break;
                        }
                        keyCopy2 = key;
                        chars3 = chars1;
                        slot = key;
                    }
                }
            }
        }
    }
}
