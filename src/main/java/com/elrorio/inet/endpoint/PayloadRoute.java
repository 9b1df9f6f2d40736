package com.elrorio.inet.endpoint;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class PayloadRoute extends Route<PayloadRouteVisitor> {

    public final int first;
    public final int second;
    public final int third;
    public final byte[] payload;
    private static final String[] labels;

    // Decodes the label strings used by toString, in two runs with different keys.
    static {
        String[] decoded = new String[7];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0015';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(77, toChars(packed.substring(pos, pos + chunk)));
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
            decoded[index++] = decode(10, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    public PayloadRoute(int slot, int first, int second, int third, byte[] payload) {
        super(slot);
        this.first = first;
        this.second = second;
        this.third = third;
        this.payload = payload;
    }

    @Override
    public void accept(PayloadRouteVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        getCache();
        String out = new StringBuilder().append(labels[3])
                .append(slot)
                .append(labels[4])
                .append(localAddress)
                .append(labels[0])
                .append(remoteAddress)
                .append(labels[6])
                .append(first)
                .append(labels[5])
                .append(second)
                .append(labels[1])
                .append(third)
                .append(labels[2])
                .append(payload.length)
                .append('}')
                .toString();
        if (Message.isNotInitialized()) setCache(new int[4]);
        return out;
    }

    private static char[] toChars(String a) {
        char[] val;
        if ((val = a.toCharArray()).length < 2) {
            val[0] = (char) (val[0] ^ 41);
        }
        return val;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            val[i] = (char) (val[i] ^ key ^ (switch (i % 7) {
                case 0 -> (int) 'L';
                case 1 -> (int) '!';
                case 2 -> (int) '\n';
                case 3 -> (int) 'C';
                case 4 -> (int) '\'';
                case 5 -> (int) '%';
                default -> (int) ')';
            }));
        }
        return new String(val).intern();
    }
}
