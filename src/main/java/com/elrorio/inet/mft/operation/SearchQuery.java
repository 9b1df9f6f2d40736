package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadSafe;

@ThreadSafe
public class SearchQuery {

    public final String field;
    public final Long startDate;
    public final Long endDate;
    public final String query;
    public final boolean regexp;

    private static String[] flags;
    private static final String[] texts;

    static {
        String[] decoded = new String[5];
        setFlags(null);
        int index = unpack("", 10, 5, decoded, 0);
        unpack("", 12, 64, decoded, index);
        texts = decoded;
    }

    // Decodes length-prefixed XOR-masked segments of the packed text into target, starting at index.
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int[] mask = {11, 72, 108, 117, 112, 96, 79};
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    public SearchQuery(String field, String query, boolean regexp) {
        this(field, null, null, query, regexp);
    }

    public SearchQuery(String field, Long startDate, Long endDate, String query, boolean regexp) {
        this.field = field;
        this.startDate = startDate;
        this.endDate = endDate;
        this.query = query;
        this.regexp = regexp;
    }

    @Override
    public String toString() {
        getFlags();
        String result = texts[2] + field +
                texts[3] + startDate +
                texts[0] + endDate +
                texts[4] + query + '\'' +
                texts[1] + regexp +
                '}';
        if (Parameters.getFlags() == null) {
            setFlags(new String[2]);
        }
        return result;
    }

    public static void setFlags(String[] flags) {
        SearchQuery.flags = flags;
    }

    public static String[] getFlags() {
        return flags;
    }
}
