package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopUploads implements Metrics<TopUploads.Visitor> {

    private static final String STATUS;
    private final TopMetricsBase base;
    private static final String label;

    public TopUploads() {
        this(new TopMetricsBase());
    }

    private TopUploads(TopMetricsBase base) {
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

    public TopUploads copy() {
        return new TopUploads(new TopMetricsBase(base));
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

        Object handle(TopUploads metrics) throws Visitable.VisitorException;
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
            chars[0] ^= 4;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
