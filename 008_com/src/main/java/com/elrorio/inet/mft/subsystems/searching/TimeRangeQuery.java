package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.filetransfer.Query;
import com.elrorio.util.Assert;

public class TimeRangeQuery implements Query<TimeRangeVisitor> {

    private final long timestamp;
    private final TimeFilter filter;

    public TimeRangeQuery(long timestamp, TimeFilter filter) {
        this.timestamp = timestamp;
        Assert.notNull(filter);
        this.filter = filter;
    }

    public org.apache.lucene.search.Query accept(TimeRangeVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TimeFilter getFilter() {
        return filter;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).append(timestamp).append(strings[0]).append(filter).append('}').toString();
    }
    private static final String[] strings = {decodeStrings(toXorChars("")),decodeStrings(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < (1 + 1)) {
            chars[0] ^= 122;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, length; i < (length = chars.length); i++) {
            chars[i] ^= (i % 5 == 0 ? 'T' : i % 5 == 1 ? '*' : i % 5 == 2 ? 'K' : i % 5 == 3 ? ':' : 'z');
        }
        return new String(chars).intern();
    }
}
