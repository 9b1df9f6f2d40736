package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Preconditions;

public class ComponentClientKeyExchangeFactory$Entry {

    private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

    public final String name;
    public final ClientKeyExchange clientKeyExchange;

    public ComponentClientKeyExchangeFactory$Entry(String name, ClientKeyExchange clientKeyExchange) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(clientKeyExchange);
        this.clientKeyExchange = clientKeyExchange;
    }

    @Override
    public String toString() {
        return STRINGS[0] + this.name + '\'' + STRINGS[1] + this.clientKeyExchange + '}';
    }

    // Strings are stored XOR-masked and unmasked when the class loads.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static int flag;
}
