package com.elrorio.inet.endpoint;

public class BasicRoute extends Route<BasicRouteVisitor> {

    private static final String[] labels;

    // Decodes the label strings used by toString.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0010';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(66, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    public BasicRoute(int slot) {
        super(slot);
    }

    @Override
    public void accept(BasicRouteVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[2])
                .append(slot)
                .append(labels[0])
                .append(localAddress)
                .append(labels[1])
                .append(remoteAddress)
                .append('}')
                .toString();
    }

    private static char[] toChars(String a) {
        char[] val;
        if ((val = a.toCharArray()).length < 2) {
            val[0] = (char) (val[0] ^ 44);
        }
        return val;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            val[i] = (char) (val[i] ^ key ^ (switch (i % 7) {
                case 0 -> (int) 'L';
                case 1 -> (int) '\'';
                case 2 -> (int) '4';
                case 3 -> (int) 'w';
                case 4 -> (int) 'V';
                case 5 -> (int) '{';
                default -> (int) ',';
            }));
        }
        return new String(val).intern();
    }
}
