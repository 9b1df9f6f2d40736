package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopExternalDownloads implements Metrics<TopExternalDownloads.Visitor> {

    private static final String STATUS;
    private final TopMetricsBase base;
    private static final String label;

    public TopExternalDownloads() {
        this(new TopMetricsBase());
    }

    private TopExternalDownloads(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        if (record.serverStatusEquals(STATUS) && record.hasServerMessage()) {
            base.incrementEntry(record.getServerMessage());
        }
    }

    public void reset() {
        base.reset();
    }

    public TopExternalDownloads copy() {
        return new TopExternalDownloads(new TopMetricsBase(base));
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] entries) {
        base.setEntries(entries);
    }

    public String[] getFilenames() {
        return base.getKeys();
    }

    public long getFileCount(String filename) {
        return base.getValue(filename);
    }

    public interface Visitor extends Visitable.VisitorBase {

        Object handle(TopExternalDownloads metrics) throws Visitable.VisitorException;

    }

    public String toString() {
        return label;
    }

    static {
        label = xorDecode(toCharsForDecode(""));
        STATUS = xorDecode(toCharsForDecode(""));
    }

    private static char[] toCharsForDecode(String st) {
        char[] chars = st.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 107;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
