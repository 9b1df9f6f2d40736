package com.elrorio.inet.cache2;

import com.elrorio.util.Guard;

public class PageRequest extends ApPoolHolder {
    // Decodes the string table in two passes with different seeds.
    static {
        String[] strings = new String[4];
        int stringCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunk = '\u0016';
        int pos = -1;
        l1: while (true) {
            int seed = 6;
            pos++;
            String part = encoded.substring(pos, pos + chunk);
            int phase = -1;
            while (true) {
                char[] buf = part.toCharArray();
                int len = buf.length;
                int idx = 0;
                while (true) {
                    if (len <= idx) {
                        String decoded = new String(buf).intern();
                        switch (phase) {
                            case 0:
                                strings[stringCount++] = decoded;
                                if ((pos += chunk) < encodedLength) {
                                    chunk = encoded.charAt(pos);
                                    break;
                                }
                                labels = strings;
                                break l1;
                            default:
                                strings[stringCount++] = decoded;
                                if ((pos += chunk) < encodedLength) {
                                    chunk = encoded.charAt(pos);
                                    continue l1;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                chunk = '\f';
                                pos = -1;
                                break;
                        }
                        seed = 16;
                        pos++;
                        part = encoded.substring(pos, pos + chunk);
                        phase = 0;
                        break;
                    }
                    char ch = buf[idx];
                    int mask;
                    switch (idx % 7) {
                        case 0:
                            mask = 107;
                            break;
                        case 1:
                            mask = 7;
                            break;
                        case 2:
                            mask = 93;
                            break;
                        case 3:
                            mask = 25;
                            break;
                        case 4:
                            mask = 52;
                            break;
                        case 5:
                            mask = 80;
                            break;
                        default:
                            mask = 124;
                            break;
                    }
                    buf[idx] = (char) (ch ^ (seed ^ mask));
                    idx++;
                }
            }
        }
    }

    public PageRequest(String title, int size, String path, String query) {
        Guard.notNull((Object) title);
        this.title = title;
        this.size = size;
        this.path = path;
        this.query = query;
    }

    @Override
    public String toString() {
        Guard[] p = getPool();
        String[] a = labels;
        String s = new StringBuilder().append(a[0]).append(title).append('\'').append(a[3]).append(size)
                .append(a[2]).append(path).append('\'').append(a[1]).append('}').toString();
        if (p == null) {
            int i = Guard.getCounter();
            i++;
            Guard.setCounter(i);
        }
        return s;
    }

    private static final String[] labels;
    public final String title;
    public final int size;
    public final String path;
    public final String query;
}
