package com.elrorio.inet;

import java.io.IOException;

public class ProtocolException3 extends IOException {
    public ProtocolException3() {
    }

    public ProtocolException3(String message) {
        super(message);
    }

    public ProtocolException3(Exception cause) {
        this(strings[1] + cause.getClass().getName() + strings[0] + cause.getMessage());
    }

    private static char[] toCharBuffer(String maybeValue) {
        char[] data = maybeValue.toCharArray();

        if (data.length < 2) {
            data[0] ^= '\u001E';
        }

        return data;
    }

    private static String xorDecode(char[] data) {
        int len = data.length;
        char[] decoded = data;

        for (int i = 0; len > i; i++) {
            char c = data[i];
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 48;
                    break;
                }
                case 1: {
                    mask = 98;
                    break;
                }
                case 2: {
                    mask = 24;
                    break;
                }
                case 3: {
                    mask = 104;
                    break;
                }
                default: {
                    mask = 30;
                }
            }
            decoded[i] = (char) (c ^ mask);
        }

        return new String(decoded).intern();
    }

    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };
}
