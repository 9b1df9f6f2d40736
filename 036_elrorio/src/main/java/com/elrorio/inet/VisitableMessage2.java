/*
 * A message type that takes part in double dispatch: `accept` hands itself and the connection to
 * the visitor, so the visitor's overload for this type is chosen. `toString` returns a fixed name
 * decoded once when the class loads.
 */
package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public class VisitableMessage2 extends Message2<MessageVisitor2> {
    private static final String name;

    static {
        // Each character is XORed with one of five masks chosen by its position modulo 5, and the
        // result is interned.
        char[] cs = "".toCharArray();
        for (int j = 0; j < cs.length; j++) {
            int mask = 0;
            switch (j % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 78;
                    break;
            }
            cs[j] = (char) (cs[j] ^ mask);
        }
        name = new String(cs).intern();
    }

    @Override
    public void accept(MessageVisitor2 visitor, MessageConnection<Message2> connection) {
        // Passing `this` makes the visitor run the `visit` overload for VisitableMessage2.
        visitor.visit(this, connection);
    }

    @Override
    public String toString() {
        return name;
    }
}
