package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import java.security.Provider;

final class ClientKeyExchanges$3 extends ClientKeyExchanges$Entry {

    private static final String HASH_ALGORITHM = decode("");

    ClientKeyExchanges$3(String string, ClientKeyExchange clientKeyExchange) {
        super(string, clientKeyExchange);
    }

    @Override
    public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory factory, String s) {
        return factory.set(new ComponentClientKeyExchangeFactory$Entry(this.name, DiffieHellmanGroupClientKeyExchange.defaultExchange(HASH_ALGORITHM, s)));
    }

    @Override
    public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return factory.set(new ComponentClientKeyExchangeFactory$Entry(this.name, DiffieHellmanGroupClientKeyExchange.defaultExchange(HASH_ALGORITHM, provider)));
    }

    // Strings are stored XOR-masked and unmasked when the class loads.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
