package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable.VisitorException;

public class TopHosts implements Metrics<TopHosts.Visitor> {

    private static final String STATUS_GENERAL;

    public interface Visitor extends Report.Visitor {

        Object handle(TopHosts metrics) throws VisitorException;
    }

    private static final String STATUS_USER;
    private final TopMetricsBase base;

    public TopHosts() {
        this(new TopMetricsBase());
    }

    private TopHosts(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord logRecord) {
        String ip = logRecord.getClientIP();
        if (ip == null) {
            return;
        }
        String status = StringTools.isValidString(report.getUsername()) ? STATUS_USER : STATUS_GENERAL;
        if (!logRecord.serverStatusEquals(status)) {
            return;
        }
        base.incrementEntry(ip);
    }

    public void reset() {
        base.reset();
    }

    public TopHosts copy() {
        return new TopHosts(new TopMetricsBase(base));
    }

    public Object accept(TopHosts.Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] hosts) {
        base.setEntries(hosts);
    }

    public String[] getHosts() {
        return base.getKeys();
    }

    public long getSessionCount(String ip) {
        return base.getValue(ip);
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
        String STATUS_GENERAL1;
        STATUS_GENERAL1 = xorToString(toXorChars(""));
        STATUS_GENERAL = STATUS_GENERAL1;
    }
    static {
        String STATUS_USER1;
        STATUS_USER1 = xorToString(toXorChars(""));
        STATUS_USER = STATUS_USER1;
    }
    private static String xorToString(char[] chars) {
        char[] result = chars;
        int length = result.length;
        int i = 0;
        while (length > i) {
            char[] target = result;
            int index = i;
            target[index] = (char)(target[index] ^ "\u001fVew'".charAt(i % "\u001fVew'".length()));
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
            int mask = 39;
            ch ^= mask;
            chars[first] = ch;
        }
        return chars;
    }
}
