package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.util.Visitable;

public class TopAttachmentsReceived implements Metrics<TopAttachmentsReceived.Visitor> {

    private final static String STATUS;
    private final TopMetricsBase base;

    public TopAttachmentsReceived() {
        this(new TopMetricsBase());
    }

    private TopAttachmentsReceived(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, TransferInfo transferInfo) {
        if (!transferInfo.matchesAlias(STATUS))
            return;
        if (!transferInfo.hasDescription())
            return;
        base.incrementEntry(transferInfo.getDescription());
    }

    public void reset() {
        base.reset();
    }

    public TopAttachmentsReceived copy() {
        return new TopAttachmentsReceived(new TopMetricsBase(base));
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] filenames) {
        base.setEntries(filenames);
    }

    public String[] getFilenames() {
        return base.getKeys();
    }

    public long getFileCount(String filename) {
        return base.getValue(filename);
    }

    @Override
    public String toString() {
        return description;
    }


    static {
        STATUS = decode(xorChars(""));
        description = decode(xorChars(""));
    }

    private static final String description;


    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 98; // 'b'
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            int d = 98; // 'b'
            switch (i % 5) {
                case 0: {
                    d = 100; // 'd'
                    break;
                }
                case 1: {
                    d = 124; // '|'
                    break;
                }
                case 2: {
                    d = 120; // 'x'
                    break;
                }
                case 3: {
                    d = 63; // '?'
                    break;
                }
            }
            chars[i] = (char) (c ^ d);
        }
        return new String(chars).intern();
    }
}
