package com.elrorio.inet.endpoint;

public class SizedRoute extends Route<SizedRouteVisitor> {

    public final int minSize;
    public int size;
    public final int maxSize;
    private static final String[] labels;

    // Decodes the label strings used by toString, in two runs with different keys.
    static {
        String[] decoded = new String[6];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0010';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(43, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        length = "".length();
        chunk = '\r';
        pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(35, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    public SizedRoute(int slot, int minSize, int size, int maxSize) {
        super(slot);
        this.minSize = minSize;
        this.size = size;
        this.maxSize = maxSize;
    }

    @Override
    public void accept(SizedRouteVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[1])
                .append(slot)
                .append(labels[0])
                .append(localAddress)
                .append(labels[5])
                .append(remoteAddress)
                .append(labels[4])
                .append(minSize)
                .append(labels[3])
                .append(size)
                .append(labels[2])
                .append(maxSize)
                .append('}')
                .toString();
    }

    private static char[] toChars(String a) {
        char[] val;
        if ((val = a.toCharArray()).length < 2) {
            val[0] = (char) (val[0] ^ 2);
        }
        return val;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            val[i] = (char) (val[i] ^ key ^ (switch (i % 7) {
                case 0 -> (int) ';';
                case 1 -> (int) '!';
                case 2 -> (int) 'g';
                case 3 -> (int) 'n';
                case 4 -> (int) '\'';
                case 5 -> (int) 'T';
                default -> (int) '\u0002';
            }));
        }
        return new String(val).intern();
    }
}
