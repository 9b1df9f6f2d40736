package com.elrorio.inet;

public class NumberNode extends SocketEndpoint<NodeVisitor> {

    // Members

    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    // Constructors

    public NumberNode(int id) {
        super(id);
    }

    // Public Methods

    @Override
    public void accept(NodeVisitor dispatcher) {
        dispatcher.visit(this);
    }

    @Override
    public String toString() {

        return strings[2] + id +
                strings[1] + localAddress +
                strings[0] + remoteAddress +
                '}';

    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 0x26; }
        return chars;
    }

    private static String decodeString(char[] string) {
        char[] chars = string;
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 0x45 : i % 5 == 1 ? 0x1f : i % 5 == 2 ? 0x43 : i % 5 == 3 ? 0x15 : 0x26);
        }

        return new String(chars).intern();
    }

}
