package com.elrorio.inet.endpoint;

public class SimpleRoute extends Route<SimpleRouteVisitor> {

    private static final String[] labels;

    // Decodes the label strings used by toString.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u001d';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(80, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    public SimpleRoute(int slot) {
        super(slot);
    }

    @Override
    public void accept(SimpleRouteVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[0])
                .append(slot)
                .append(labels[2])
                .append(localAddress)
                .append(labels[1])
                .append(remoteAddress)
                .append('}')
                .toString();
    }

    private static char[] toChars(String a) {
        char[] val;
        if ((val = a.toCharArray()).length < 2) {
            val[0] = (char) (val[0] ^ 26);
        }
        return val;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            val[i] = (char) (val[i] ^ key ^ (switch (i % 7) {
                case 0 -> (int) 'P';
                case 1 -> (int) 22;
                case 2 -> (int) 'I';
                case 3 -> (int) 'p';
                case 4 -> (int) '=';
                case 5 -> (int) '}';
                default -> (int) 26;
            }));
        }
        return new String(val).intern();
    }
}
