package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

public class TotalSessions implements Metrics<TotalSessions.Visitor> {

    private static final String STATUS_GENERAL = decode(prepare(""));
    private static final String STATUS_USER = decode(prepare(""));

    private long value;

    public TotalSessions() {}

    private TotalSessions(long value) {
        this.value = value;
    }

    @Override
    public void update(Report report, TransferInfo transferInfo) {
        if (transferInfo.matchesAlias(StringTools.isValidString(report.getUsername()) ? STATUS_USER :STATUS_GENERAL)) value++;
    }

    @Override
    public void reset() {
        value = 0l;
    }

    @Override
    public TotalSessions copy() {
        return new TotalSessions(value);
    }

    @Override
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String toString() {
        return label;
    }

    private static final String label = decode(prepare(""));

    // Stored strings are XOR-masked; these helpers unmask them.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 48; break;
                case 1: key = 62; break;
                case 2: key = 30; break;
                case 3: key = 76; break;
                default: key = 101; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Visitor {
        Object handle(TotalSessions totalSessions) throws Visitable.VisitorException;
    }

}
