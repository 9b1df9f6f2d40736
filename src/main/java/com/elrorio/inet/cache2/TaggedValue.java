/*
 * Pairs an integer code with a name and renders both as text, using two strings that the static
 * initializer builds once. The initializer fills labels before any instance exists, and toString
 * reads from it. toString may also replace the pool held by ApPoolHolder, depending on
 * Guard.getState().
 */
package com.elrorio.inet.cache2;

import com.elrorio.util.Guard;

public class TaggedValue extends ApPoolHolder {
    /**
     * Holds two entries: toString puts index 1 before the code and index 0 between the code and
     * the name.
     */
    private static final String[] labels;

    // Decodes the class's string table.
    static {
        String[] strings = new String[2];
        int stringCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunk = '\u0010';
        int pos = -1;
        // Each pass handles one chunk whose length is the char just before it, except the first
        // chunk, which uses the starting length of 16.
        l1: while (true) {
            pos++;
            char[] buf = encoded.substring(pos, pos + chunk).toCharArray();
            int len = buf.length;
            int seed = 95;
            int idx = 0;
            while (true) {
                if (len <= idx) {
                    String decoded = new String(buf).intern();
                    strings[stringCount++] = decoded;
                    // Past the end, the table is complete and labels is assigned; otherwise the
                    // char at pos gives the next chunk's length.
                    if ((pos += chunk) < encodedLength) {
                        chunk = encoded.charAt(pos);
                        break;
                    }
                    labels = strings;
                    break l1;
                }
                char ch = buf[idx];
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                // XORs each char with 95 combined with a mask picked by index modulo 7, so the
                // masks repeat every seven chars.
                buf[idx] = (char) (ch ^ (seed ^ mask));
                idx++;
            }
        }
    }

    public TaggedValue(int code, String name) {
        this.code = code;
        // The name goes through Guard.notNull before it is stored.
        Guard.notNull((Object) name);
        this.name = name;
    }

    @Override
    public String toString() {
        Guard[] ms = getPool();
        StringBuilder builder = new StringBuilder();
        String down = labels[1];
        builder = builder.append(down);
        builder = builder.append(code);
        down = labels[0];
        builder = builder.append(down);
        builder = builder.append(name);
        // Appends char codes 39 and 125, an apostrophe and a closing brace, so the text ends with
        // the name followed by "'}".
        builder = builder.append(((char) 39));
        builder = builder.append(((char) 125));
        String text = builder.toString();
        // A nonzero Guard state puts a new five-slot pool in ApPoolHolder; the returned text does
        // not change.
        if ((Guard.getState() != 0)) {
            ApPoolHolder.setPool(new Guard[5]);
        }
        return text;
    }

    public final int code;
    public final String name;
}
