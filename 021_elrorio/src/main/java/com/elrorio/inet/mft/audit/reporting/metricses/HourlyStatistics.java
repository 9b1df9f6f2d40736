package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Range;

import java.util.Date;

public class HourlyStatistics extends AbstractDateMetrics {

    private static final String NAME = decodeString(toCharBuffer(""));
    private static final int HOURS_PER_DAY = 24;

    public HourlyStatistics() {
        super(HOURS_PER_DAY);
    }

    public String getName() {
        return NAME;
    }

    @Override
    public Object clone() {
        HourlyStatistics hs = new HourlyStatistics();
        hs.periods.addAll(periods);
        hs.counter = counter;
        System.arraycopy(uploads, 0, hs.uploads, 0, hs.uploads.length);
        System.arraycopy(downloads, 0, hs.downloads, 0, hs.downloads.length);
        return hs;
    }

    @Override
    protected Range createNewPeriod(Date date) {
        return DateRange.getDay(date);
    }

    @Override
    protected int getValueIndex(Date date) {
        return DateUtils.getHourOfDay(date);
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(char[] c) {
        for (int i = 0, size = c.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 127;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x7f;
        }
        return c;
    }
}
