package com.elrorio.inet.endpoint;

public class Offset extends Route<OffsetVisitor> {

    public final long offset;

    public Offset(final int slot, final long offset) {
        super(slot);
        this.offset = offset;
    }

    @Override
    public void accept(final OffsetVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return labels[1] + slot + labels[2] + localAddress + labels[0] + remoteAddress
                + labels[3] + offset + '}';
    }

    private static final String[] labels;

    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 14;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }

    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0xe;
        }
        return charArray;
    }

    // Decodes two packed strings of length-prefixed chunks, each with its own key.
    static {
        final String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunk = '\u0015';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(13, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        length = packed.length();
        chunk = '\u0010';
        pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(64, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }
}
