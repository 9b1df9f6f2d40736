package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import java.security.Provider;

final class ClientKeyExchanges$4 extends ClientKeyExchanges$Entry {

    private static final String HASH_ALGORITHM = decode("");

    ClientKeyExchanges$4(String string, ClientKeyExchange clientKeyExchange) {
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
                    key = 64;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
