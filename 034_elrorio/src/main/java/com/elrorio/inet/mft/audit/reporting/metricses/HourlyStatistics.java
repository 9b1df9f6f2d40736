package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Range;

import java.util.Date;

public class HourlyStatistics extends AbstractDateMetrics {

    private static final String NAME = decodeString(prepareChars(""));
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
    protected Range createNewPeriod(Date day) {
        return DateRange.getDay(day);
    }

    @Override
    protected int getValueIndex(Date day) {
        return DateUtils.getHourOfDay(day);
    }

    private static char[] prepareChars(String c) {
        char[] chars = c.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x53;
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
                key = 44;
                break;

            case 1:
                key = 87;
                break;

            case 2:
                key = 1;
                break;

            case 3:
                key = 82;
                break;

            default:
                key = 83;
                break;
            }
            buf[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
