package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Calendar;

public class DateRangeQuery implements Query<DateRangeQueryVisitor> {

    private final Calendar from;
    private final Calendar to;

    private static final String[] labels = new String[] {
        decrypt(prepare("")),
        decrypt(prepare("")) };

    public DateRangeQuery(Calendar from, Calendar to) {
        Assert.notNull(from);
        this.from = from;
        Assert.notNull(to);
        this.to = to;
    }

    public org.apache.lucene.search.Query accept(DateRangeQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    public Calendar getFrom() {
        return from;
    }

    public Calendar getTo() {
        return to;
    }



    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1])
                .append(from)
                .append(labels[0])
                .append(to)
                .append('}')
                .toString();

    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char i = chars[0];
            chars[0] = (char) (i ^ 127);
        }
        return chars;
     }


    private static String decrypt(final char[] chars) {
        for ( int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (char)
                    (i % 5 == 0 ? 62:
                     i % 5 == 1 ? 9:
                     i % 5 == 2 ? 52:
                     i % 5 == 3 ? 84:
                    127) );
        }
        return new String(chars).intern() ;
     }
}
