package com.elrorio.inet.endpoint;

public class Bytes extends Route<BytesVisitor> {

    private static final String prefix;

    public final byte[] data;

    public Bytes(final int slot, final byte[] data) {
        super(slot);
        this.data = data;
    }

    @Override
    public void accept(final BytesVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return Bytes.prefix + data.length + '}';
    }

    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 80;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }

    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x50;
        }
        return charArray;
    }

    static {
        prefix = decode(55, toChars(""));
    }
}
