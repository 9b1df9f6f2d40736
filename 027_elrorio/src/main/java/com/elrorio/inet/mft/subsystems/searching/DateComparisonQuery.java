package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Calendar;

public class DateComparisonQuery implements Query<DateComparisonQueryVisitor> {

    private final Calendar date;
    private final ComparisonOperator operator;


    private static final String[] labels = new String[] {
        decrypt(prepare("")) ,
        decrypt(prepare("")) };

    public DateComparisonQuery(Calendar date, ComparisonOperator operator) {
        Assert.notNull(date);
        this.date = date;
        Assert.notNull(operator);
        this.operator = operator;
    }

    public org.apache.lucene.search.Query accept(DateComparisonQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    public Calendar getDate() {
        return date;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1])
                .append(date)
                .append(labels[0])
                .append(operator)
                .append('}')
                .toString();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char i = chars[0];
            chars[0] = (char) (i ^ 89);
        }
        return chars;
     }


    private static String decrypt(final char[] chars) {
        for ( int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (char)
                    (i % 5 == 0 ? 15:
                     i % 5 == 1 ? 122:
                     i % 5 == 2 ? 58:
                     i % 5 == 3 ? 92:
                    89) );
        }
        return new String(chars).intern() ;
     }


}
