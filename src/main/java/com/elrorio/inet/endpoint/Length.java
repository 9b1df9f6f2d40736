package com.elrorio.inet.endpoint;

public class Length extends Route<LengthVisitor> {

    public final long length;

    public Length(final int slot, final long length) {
        super(slot);
        this.length = length;
    }

    @Override
    public void accept(final LengthVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return labels[2] + slot + labels[3] + localAddress + labels[1] + remoteAddress
                + labels[0] + length + '}';
    }

    private static final String[] labels;

    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 8;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }

    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 8;
        }
        return charArray;
    }

    // Decodes two packed strings of length-prefixed chunks, each with its own key.
    static {
        final String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunk = '\f';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(72, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        chunk = '\u001c';
        pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(50, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }
}
