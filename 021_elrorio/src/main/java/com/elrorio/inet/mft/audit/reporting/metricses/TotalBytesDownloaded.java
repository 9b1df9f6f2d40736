package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

public class TotalBytesDownloaded extends AbstractMetrics {

    public static final String KEY = decodeString(toCharBuffer(""));
    private static final String NAME = decodeString(toCharBuffer(""));

    public String getName() {
        return NAME;
    }

    public void update(Report report, AuditEntry dailyLog) {
        String key = dailyLog.getCode();
        long size = dailyLog.getSize();

        if (KEY.equalsIgnoreCase(key) && -1L != size) {
            value += size;
        }
    }

    @Override
    public Object clone() {
        TotalBytesDownloaded tbd = new TotalBytesDownloaded();
        tbd.value = value;
        return tbd;
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(char[] c) {
        for (int i = 0, size = c.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 11;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0xb;
        }
        return c;
    }
}
