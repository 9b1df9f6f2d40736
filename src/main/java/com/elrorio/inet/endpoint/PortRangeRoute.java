package com.elrorio.inet.endpoint;

public class PortRangeRoute extends Route<PortRangeVisitor> {

    public final int lowPort;
    public final int highPort;
    private static final String[] labels;

    // Decodes the label strings used by toString, in two runs with different keys.
    static {
        String[] decoded = new String[5];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\r';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(111, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        length = "".length();
        chunk = '\u000e';
        pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(32, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    public PortRangeRoute(int slot, int lowPort, int highPort) {
        super(slot);
        this.lowPort = lowPort;
        this.highPort = highPort;
    }

    @Override
    public void accept(PortRangeVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[4])
                .append(slot)
                .append(labels[1])
                .append(localAddress)
                .append(labels[2])
                .append(remoteAddress)
                .append(labels[0])
                .append(lowPort)
                .append(labels[3])
                .append(highPort)
                .append('}')
                .toString();
    }

    private static char[] toChars(String a) {
        char[] val;
        if ((val = a.toCharArray()).length < 2) {
            val[0] = (char) (val[0] ^ 95);
        }
        return val;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            val[i] = (char) (val[i] ^ key ^ (switch (i % 7) {
                case 0 -> (int) '\u0005';
                case 1 -> (int) 'B';
                case 2 -> (int) '#';
                case 3 -> (int) '1';
                case 4 -> (int) 'W';
                case 5 -> (int) 'I';
                default -> (int) '_';
            }));
        }
        return new String(val).intern();
    }
}
