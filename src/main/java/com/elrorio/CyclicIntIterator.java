package com.elrorio;

public class CyclicIntIterator extends IntArrayCursor {
    private final boolean wrap;

    private int count;

    private static final String[] z = {z(z("")),
            z(z(""))};

    public CyclicIntIterator(int[] values, int maxClients, boolean wrap) {
        super(values, wrap ? maxClients : 0, wrap ? values.length : maxClients);
        this.wrap = wrap;
    }

    @Override
    public boolean isReady() {
        return this.count < this.length;
    }

    @Override
    public int size() {
        int value = super.size();
        this.count++;
        this.wrapIfNeeded();
        return value;
    }

    @Override
    public void reset() {
        super.reset();
        this.count = 0;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(z[0]).append(this.wrap).append(z[1]).append(this.count).append('}').toString();
    }
    
    private void wrapIfNeeded() {
        if (this.position >= this.values.length && this.wrap) {
            this.position = 0;
        }
    }

    private static char[] z(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xd;
        }
        return cs;
    }

    private static String z(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 55;
                    break;
                case 1:
                    i2 = 25;
                    break;
                case 2:
                    i2 = 113;
                    break;
                case 3:
                    i2 = 126;
                    break;
                default:
                    i2 = 13;
                    break;
            }
            cs2[i1] = (char) (c ^ i2);
        }
        return new String(cs1).intern();
    }

}
