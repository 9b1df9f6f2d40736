package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TopExternalDownloads implements Metrics<TopExternalDownloads.Visitor> {

    private static final String STATUS;

    public interface Visitor extends Report.Visitor {

        Object handle(TopExternalDownloads metrics) throws VisitorException;
    }

    private final TopMetricsBase base;

    public TopExternalDownloads() {
        this(new TopMetricsBase());
    }

    private TopExternalDownloads(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord logRecord) {
        if (!logRecord.serverStatusEquals(STATUS) || !logRecord.hasServerMessage()) {
            return;
        }
        base.incrementEntry(logRecord.getServerMessage());
    }

    public void reset() {
        base.reset();
    }

    public TopExternalDownloads copy() {
        return new TopExternalDownloads(new TopMetricsBase(base));
    }

    public Object accept(TopExternalDownloads.Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] attachments) {
        base.setEntries(attachments);
    }

    public String[] getFilenames() {
        return base.getKeys();
    }

    public long getFileCount(String filename) {
        return base.getValue(filename);
    }

    @Override
    public String toString() {
        return label;
    }

    private final static String label;
    static {
        String label1;
        label1 = xorToString(toXorChars(""));
        label = label1;
    }
    static {
        String STATUS1;
        STATUS1 = xorToString(toXorChars(""));
        STATUS = STATUS1;
    }
    private static String xorToString(char[] chars) {
        char[] result = chars;
        int length = result.length;
        int i = 0;
        while (length > i) {
            char[] target = result;
            int index = i;
            target[index] = (char)(target[index] ^ "ei\u0010\u0012]".charAt(i % "ei\u0010\u0012]".length()));
            ++i;
            length = result.length;
        }
        return new String(result).intern();
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int limit = 2;
        if (length < limit) {
            char first = '\u0000';
            char ch = chars[first];
            int mask = 93;
            ch ^= mask;
            chars[first] = ch;
        }
        return chars;
    }
}
