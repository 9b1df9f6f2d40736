package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Range;

import java.util.Date;

public class MonthlyStatistics extends AbstractDateMetrics {

    private static final String NAME = decodeString(toCharBuffer(""));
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
    protected Range createNewPeriod(Date date) {
        return DateRange.getYear(date);
    }

    @Override
    protected int getValueIndex(Date date) {
        return DateUtils.getMonth(date);
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(char[] c) {
        for (int i = 0, size = c.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 76;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x4c;
        }
        return c;
    }
}
