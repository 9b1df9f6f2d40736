/*
 * A message that, when accepted, passes itself and the connection it arrived on to a
 * ConnectionRequestHandler, and whose toString returns one fixed text.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class ControlMessage extends MessageHandler2<ConnectionRequestHandler> {

    /**
     * Double dispatch: the handler receives this message together with the connection, which is
     * forwarded unchanged.
     */
    @Override
    public void accept(ConnectionRequestHandler handler, AsyncMessageConnection<Message2> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Built once when the class loads, so every instance's toString returns the same interned
     * string.
     */
    private final static String text = decrypt(decode(""));

    // Strings are stored encoded; these two helpers restore them.
    private static char[] decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    /**
     * Restores in place by XOR-ing each char with the key chosen by its index modulo 5, then
     * interns the result.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
