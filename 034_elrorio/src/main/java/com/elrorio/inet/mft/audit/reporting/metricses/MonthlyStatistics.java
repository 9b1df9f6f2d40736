package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Range;

import java.util.Date;

public class MonthlyStatistics extends AbstractDateMetrics {

    private static final String NAME = decodeString(prepareChars(""));
    private static final int MONTHS_PER_YEAR = 12;

    public MonthlyStatistics() {
        super(MONTHS_PER_YEAR);
    }

    public String getName() {
        return NAME;
    }

    @Override
    public Object clone() {
        MonthlyStatistics ms = new MonthlyStatistics();
        ms.periods.addAll(periods);
        ms.counter = counter;
        System.arraycopy(uploads, 0, ms.uploads, 0, ms.uploads.length);
        System.arraycopy(downloads, 0, ms.downloads, 0, ms.downloads.length);
        return ms;
    }

    @Override
    protected Range createNewPeriod(Date month) {
        return DateRange.getYear(month);
    }

    @Override
    protected int getValueIndex(Date month) {
        return DateUtils.getMonth(month);
    }

    private static char[] prepareChars(String c) {
        char[] chars = c.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Decodes an encoded string constant with a five-key XOR cycle.
    private static String decodeString(char[] chars) {
        char buf[] = chars;
        int j = chars.length;
        for(int i = 0; j > i; i++) {
            char ch = buf[i];
            byte key;
            switch(i % 5) {
            case 0:
                key = 88;
                break;

            case 1:
                key = 82;
                break;

            case 2:
                key = 55;
                break;

            case 3:
                key = 96;
                break;

            default:
                key = 55;
                break;
            }
            buf[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
