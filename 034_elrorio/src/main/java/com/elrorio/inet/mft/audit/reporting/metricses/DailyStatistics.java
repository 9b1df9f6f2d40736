package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Range;

import java.util.Date;

public class DailyStatistics extends AbstractDateMetrics {

    private static final String NAME = decode(toChars(""));

    private static final int DAYS_PER_MONTH = 31;

    public DailyStatistics() {
        super(DAYS_PER_MONTH);
    }


    public String getName() {
        return NAME;
    }

    public Object clone() {
        DailyStatistics clone = new DailyStatistics();
        clone.periods.addAll(periods);
        clone.counter = counter;
        System.arraycopy(uploads, 0, clone.uploads, 0, clone.uploads.length);
        System.arraycopy(downloads, 0, clone.downloads, 0, clone.downloads.length);
        return clone;
    }

    protected Range createNewPeriod(Date timestamp) {
        return DateRange.getMonth(timestamp);
    }

    protected int getValueIndex(Date timestamp) {
        return DateUtils.getDayOfMonth(timestamp) - 1;
    }

    // Strings are stored XOR-scrambled in the class file and restored here.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x3e;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 62;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
