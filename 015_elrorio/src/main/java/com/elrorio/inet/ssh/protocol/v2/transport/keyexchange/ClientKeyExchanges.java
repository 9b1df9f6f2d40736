package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.security.SecurityProviders;

import java.security.Provider;

public class ClientKeyExchanges {

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public static final ClientKeyExchanges$Entry DH_GROUP1 = new ClientKeyExchanges$1(STRINGS[0],
            DiffieHellmanClientKeyExchange.group1(SecurityProviders.getDefaultProvider()));

    public static final ClientKeyExchanges$Entry DH_GROUP14 = new ClientKeyExchanges$2(STRINGS[1],
            DiffieHellmanClientKeyExchange.group14(SecurityProviders.getDefaultProvider()));

    public static final ClientKeyExchanges$Entry DH_GROUP_SHA1 = new ClientKeyExchanges$3(STRINGS[4],
            DiffieHellmanGroupClientKeyExchange.defaultExchange(STRINGS[3], SecurityProviders.getDefaultProvider()));

    public static final ClientKeyExchanges$Entry DH_GROUP_SHA256 = new ClientKeyExchanges$4(STRINGS[2],
            DiffieHellmanGroupClientKeyExchange.defaultExchange(STRINGS[5], SecurityProviders.getDefaultProvider()));

    public static final ClientKeyExchanges$Entry[] ALL = new ClientKeyExchanges$Entry[]{
            DH_GROUP1,
            DH_GROUP14,
            DH_GROUP_SHA1,
            DH_GROUP_SHA256
    };

    private ClientKeyExchanges() {
    }

    public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory factory, ClientKeyExchanges$Entry... entries) {
        return init(factory, SecurityProviders.getDefaultProvider(), entries);
    }

    public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory factory, String provider, ClientKeyExchanges$Entry... entries) {
        for (ClientKeyExchanges$Entry entry : entries) {
            entry.update(factory, provider);
        }

        return factory;
    }

    public static ComponentClientKeyExchangeFactory init(ComponentClientKeyExchangeFactory factory, Provider provider, ClientKeyExchanges$Entry... entries) {
        for (ClientKeyExchanges$Entry entry : entries) {
            entry.update(factory, provider);
        }

        return factory;
    }

    public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory factory) {
        return initRequired(factory, SecurityProviders.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory factory, String provider) {
        return init(factory, provider, DH_GROUP1, DH_GROUP14);
    }

    public static ComponentClientKeyExchangeFactory initRequired(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return init(factory, provider, DH_GROUP1, DH_GROUP14);
    }

    public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory factory) {
        return initOptional(factory, SecurityProviders.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory factory, String provider) {
        return init(factory, provider, DH_GROUP_SHA1, DH_GROUP_SHA256);
    }

    public static ComponentClientKeyExchangeFactory initOptional(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return init(factory, provider, DH_GROUP_SHA1, DH_GROUP_SHA256);
    }

    public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory factory) {
        return initAll(factory, SecurityProviders.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory factory, String provider) {
        return initOptional(initRequired(factory, provider), provider);
    }

    public static ComponentClientKeyExchangeFactory initAll(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return initOptional(initRequired(factory, provider), provider);
    }

    public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory factory) {
        return initAllClient(factory, SecurityProviders.getDefaultProvider());
    }

    public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory factory, String provider) {
        return init(factory, provider, DH_GROUP_SHA256, DH_GROUP_SHA1, DH_GROUP14, DH_GROUP1);
    }

    public static ComponentClientKeyExchangeFactory initAllClient(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return init(factory, provider, DH_GROUP_SHA256, DH_GROUP_SHA1, DH_GROUP14, DH_GROUP1);
    }

    // Strings are stored XOR-masked and unmasked when the class loads.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
