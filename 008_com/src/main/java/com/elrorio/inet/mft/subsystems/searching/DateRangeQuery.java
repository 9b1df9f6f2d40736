package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

import java.util.Calendar;

public class DateRangeQuery implements Query<DateRangeQueryHandler> {

    public DateRangeQuery(Calendar start, Calendar end) {
        Assert.notNull(start);
        this.start = start;
        Assert.notNull(end);
        this.end = end;
    }


    @SuppressWarnings({"unchecked"})
    public org.apache.lucene.search.Query accept(DateRangeQueryHandler handler) throws Exception {
        return handler.handleDateRange(this);
    }

    public Calendar getStart() {
        return start;
    }

    public Calendar getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return (strings[1]+ start +strings[0]+ end +'}');
    }

    private final Calendar start;
    private final Calendar end;
    private static final String[] strings;
    static {
        strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }

    private static char[] decodeChars(String sValue) {
        char[] cValues = sValue.toCharArray();
        if (cValues.length<2)
            cValues[0]=(char)((int)cValues[0]^88);
        return cValues;
    }

    // XOR-decodes an encoded string constant
    private static String decodeString(char[] cValues)
    {
        char[] cResults=cValues;
        int maxresultslen=cResults.length;
        char cResultsBuf[]=cResults;
        for(int i2=0;maxresultslen>i2;i2++)
        {
            char[] sameCharArray = cResultsBuf;
            int sameCharIndex = i2;
            char charInQuestion=sameCharArray[sameCharIndex];
            int key;
            switch(i2%5) {
                case 0: key=119;break;
                case 1: key=32;break;
                case 2: key=55;break;
                case 3: key=122;break;
                default: key=88;
            }
            sameCharArray[sameCharIndex] = (char) (charInQuestion ^ key);
        }
        return (new String(cResultsBuf)).intern();
    }
}
