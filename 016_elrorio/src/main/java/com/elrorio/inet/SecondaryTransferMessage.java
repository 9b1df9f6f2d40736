package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class SecondaryTransferMessage extends Request2<TransferHandler2> {
    private static final String strings;

    public SecondaryTransferMessage() {
    }

    @Override
    public void dispatch(TransferHandler2 handler, AsyncMessageConnection<Message> connection) {
        handler.visit(this, connection);
    }

    @Override
    public String toString() {
        return strings + compressed + '}';
    }

    private static char[] toCharsXor(String s) {
        char[] xs = s.toCharArray();
        if (xs.length < 2) {
            xs[0] = (char) (xs[0] ^ 0x2f);
        }

        return xs;
    }

    private static String decodeString(char[] s) {
        for (int i = 0, n = s.length; i < n; i++) {
            switch (i % 5) {
                case 0: {
                    s[i] = (char) (s[i] ^ '\003');
                    break;
                }

                case 1: {
                    s[i] = (char) (s[i] ^ '1');
                    break;
                }

                case 2: {
                    s[i] = (char) (s[i] ^ '\177');
                    break;
                }

                case 3: {
                    s[i] = (char) (s[i] ^ 'q');
                    break;
                }

                default: {
                    s[i] = (char) (s[i] ^ '/');
                    break;
                }
            }
        }

        return new String(s).intern();
    }

    static {
        strings = decodeString(toCharsXor(""));
    }
}
