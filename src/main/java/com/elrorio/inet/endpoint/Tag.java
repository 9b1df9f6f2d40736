package com.elrorio.inet.endpoint;

public class Tag extends Route<ForwardRouteVisitor> {

    public Tag(final int slot) {
        super(slot);
    }

    @Override
    public void accept(final ForwardRouteVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return labels[2] + slot + labels[0] + localAddress + labels[1] + remoteAddress + '}';
    }

    private static final String[] labels;

    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 84;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }

    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x54;
        }
        return charArray;
    }

    // Splits the packed string into length-prefixed chunks and decodes each one.
    static {
        final String[] decoded = new String[3];
        int index = 0;
        final String packed = "";
        final int length = packed.length();
        char chunk = '\u0010';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(78, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }
}
