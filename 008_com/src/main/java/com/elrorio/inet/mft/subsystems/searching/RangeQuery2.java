package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.inet.mft.subsystems.searching.queries.Predicate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class RangeQuery2 implements Query<RangeQueryVisitor> {

    private final long limit;
    private final Predicate filter;

    public RangeQuery2(long limit, Predicate filter) {
        this.limit = limit;
        Assert.notNull(filter);
        this.filter = filter;
    }

    @Override
    public org.apache.lucene.search.Query accept(RangeQueryVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    public long getLimit() {
        return limit;
    }

    public Predicate getFilter() {
        return filter;
    }

    @Override
    public String toString() {
        boolean verbose = TextQuery2.verbose;
        String text = labels[0] + limit + labels[1] + filter + '}';
        if (AbstractEvent.flag) {
            TextQuery2.verbose = !verbose;
        }
        return text;
    }


    private static final String[] labels = {fromChars(toChars("")), fromChars(toChars(""))};


    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x20;
        return chars;
    }

    private static String fromChars(char[] chars) {
        char[] revealed = chars;
        for (int i = 0, size = revealed.length; i < size; i++) {
            char value = revealed[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = (char) (value ^ 76);
                    break;
                case 1:
                    key = (char) (value ^ 36);
                    break;
                case 2:
                    key = (char) (value ^ 66);
                    break;
                case 3:
                    key = (char) (value ^ 74);
                    break;
                default:
                    key = (char) (value ^ 32);
                    break;
            }
            revealed[i] = key;
        }
        return new String(revealed).intern();
    }
}
