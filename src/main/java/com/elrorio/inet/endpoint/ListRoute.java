package com.elrorio.inet.endpoint;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.Arrays;

public class ListRoute extends Route<ListRouteVisitor> {

    public final int first;
    public final int second;
    public final int[] values;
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
            decoded[index++] = decode(83, toChars(packed.substring(pos, pos + chunk)));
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
            decoded[index++] = decode(95, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    public ListRoute(int slot, int first, int second, int[] values) {
        super(slot);
        this.first = first;
        this.second = second;
        this.values = values;
    }

    @Override
    public void accept(ListRouteVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        int[] cache = Route.getCache();
        String out = new StringBuilder().append(labels[1])
                .append(slot)
                .append(labels[2])
                .append(localAddress)
                .append(labels[3])
                .append(remoteAddress)
                .append(labels[4])
                .append(first)
                .append(labels[5])
                .append(second)
                .append(labels[0])
                .append(values.length)
                .append(labels[6])
                .append(Arrays.toString(values))
                .append('}')
                .toString();
        if (cache != null) Message.setInitialized(Message.isNotInitialized());
        return out;
    }

    private static char[] toChars(String a) {
        char[] val;
        if ((val = a.toCharArray()).length < 2) {
            val[0] = (char) (val[0] ^ 101);
        }
        return val;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            val[i] = (char) (val[i] ^ key ^ (switch (i % 7) {
                case 0 -> (int) '\n';
                case 1 -> (int) 'O';
                case 2 -> (int) 'Y';
                case 3 -> (int) 'C';
                case 4 -> (int) '0';
                case 5 -> (int) 'M';
                default -> (int) 'e';
            }));
        }
        return new String(val).intern();
    }
}
