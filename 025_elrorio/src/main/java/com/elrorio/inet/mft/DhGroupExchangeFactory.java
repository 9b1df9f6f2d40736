package com.elrorio.inet.mft;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.DiffieHellmanKeyGroupExchangeMessages;
import com.elrorio.util.Parameters;

import java.security.Provider;

public class DhGroupExchangeFactory implements KeyExchangeFactory2 {

    public static DhGroupExchangeFactory create(MessageCodec.Factory codecFactory, String randomFunction) {
        return new DhGroupExchangeFactory(codecFactory, strings[4], randomFunction);
    }

    public static DhGroupExchangeFactory create(MessageCodec.Factory codecFactory, Provider provider) {
        return new DhGroupExchangeFactory(codecFactory, strings[3], provider);
    }

    public static DhGroupExchangeFactory create(String randomFunction) {
        return create(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(randomFunction), randomFunction);
    }

    public static DhGroupExchangeFactory create(Provider provider) {
        return create(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), provider);
    }

    public static DhGroupExchangeFactory createAlternate(MessageCodec.Factory codecFactory, String randomFunction) {
        return new DhGroupExchangeFactory(codecFactory, strings[2], randomFunction);
    }

    public static DhGroupExchangeFactory createAlternate(MessageCodec.Factory codecFactory, Provider provider) {
        return new DhGroupExchangeFactory(codecFactory, strings[5], provider);
    }

    public static DhGroupExchangeFactory createAlternate(String randomFunction) {
        return createAlternate(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(randomFunction), randomFunction);
    }

    public static DhGroupExchangeFactory createAlternate(Provider provider) {
        return createAlternate(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), provider);
    }


    public DhGroupExchangeFactory(MessageCodec.Factory codecFactory, String algorithm, Object parameter) {
        Parameters.assertNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;
        this.parameter = parameter;
    }


    @Override
    public KeyExchange createKeyExchange() {
        return new DhGexKeyExchange(codecFactory, algorithm, parameter);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[1])
                .append(algorithm)
                .append('\'')
                .append(strings[0])
                .append(parameter)
                .append('\'')
                .append('}')
                .toString();
    }


    private final MessageCodec.Factory codecFactory;
    private final String algorithm;
    private final Object parameter;
    private static final String[] strings;

    // Decodes the string table used by the factory methods and toString.
    static {
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char shift = '\f';
        int pos = -1;
        l1:
        while (true) {
            int key1 = 85;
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
                            key1 = 119;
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
                                mask = 57;
                                break;
                            case 1:
                                mask = 53;
                                break;
                            case 2:
                                mask = 119;
                                break;
                            case 3:
                                mask = 93;
                                break;
                            case 4:
                                mask = 85;
                                break;
                            case 5:
                                mask = 75;
                                break;
                            default:
                                mask = 91;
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
