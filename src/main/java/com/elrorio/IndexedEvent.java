/*
 * Event that carries a non-negative index alongside its source. Its toString joins two decoded
 * labels with the index and EventObject's own string. A static block decodes those labels and the
 * constructor's check message once, when the class loads.
 */
package com.elrorio;

import com.elrorio.util.Preconditions;

import java.util.EventObject;

public class IndexedEvent extends EventObject {
    private final int index;

    public IndexedEvent(Object source, int index) {
        super(source);
        // A negative index fails this check, with messages[2] as the failure text.
        Preconditions.checkAtLeast(index, 0L, messages[2]);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // Output is messages[0], then the index, then messages[1], then EventObject's string,
        // which includes the source.
        return builder.append(messages[0])
            .append(index)
            .append(messages[1])
            .append(super.toString())
            .toString();
    }

    private static final String[] messages;
    static {
        // XOR-decodes the packed constants; each chunk after the first is prefixed by its length
        String[] m = new String[3];
        int j = 0;
        String packed = "";
        int chunk = 27, k = -1;
        while (true) {
            // ++k skips the length character of each chunk after the first; on the first pass it
            // moves k from -1 to 0.
            char[] n = packed.substring(++k, k + chunk).toCharArray();
            int i1 = 0;
            do {
                n[i1] ^= 121 ^ "_PFHxbD".charAt(i1 % 7);
                i1++;
            } while (i1 < n.length);
            m[j++] = new String(n).intern();
            // Decoding continues while characters remain after the chunk, each next length being
            // that character's code.
            if ((k += chunk) < packed.length()) {
                chunk = packed.charAt(k);
                continue;
            }
            break;
        }

        messages = m;
    }
}
