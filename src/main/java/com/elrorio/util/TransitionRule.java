package com.elrorio.util;

public class TransitionRule
{
    public final Node2 from;
    public final Class<?> input;
    public final Node2 to;

    public TransitionRule(Node2 from, Class<?> input, Node2 to) {
        this.from = from;
        this.input = input;
        this.to = to;
    }

    @Override
    public String toString() {
        return labels[2] + from + labels[0] + input + labels[1] + to + '}';
    }

    private final static String[] labels;


    static {
        String data = "";
        String[] params = new String[3];
        int p = 0;
        int segmentLength = 13;
        int pos = -1;
        // the first segment is 13 characters long, every later one is preceded by its length;
        // each character is XORed with a position-dependent key
        while (true)
        {
            char[] chars = data.substring(++pos, pos + segmentLength).toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[i] ^= 20 ^ mask;
                i++;
            } while (i < chars.length);
            params[p++] = new String(chars).intern();
            if ((pos += segmentLength) >= data.length()) {
                break;
            }
            segmentLength = data.charAt(pos);
        }
        labels = params;
    }
}
