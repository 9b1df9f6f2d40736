package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

public class TopHosts implements Metrics<TopHosts.Visitor> {

    private static final String STATUS_GENERAL;
    private static final String STATUS_USER;
    private final TopMetricsBase base;
    private static final String label;

    public TopHosts() {
        this(new TopMetricsBase());
    }

    private TopHosts(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        String ip = record.getClientIP();
        if (ip != null) {
            String authorisedString;
            if (StringTools.isValidString(report.getUsername())) {
                authorisedString = STATUS_USER;
            } else {
                authorisedString = STATUS_GENERAL;
            }

            if (record.serverStatusEquals(authorisedString)) {
                base.incrementEntry(ip);
            }
        }
    }

    public void reset() {
        base.reset();
    }

    public TopHosts copy() {
        return new TopHosts(new TopMetricsBase(base));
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

    public String[] getHosts() {
        return base.getKeys();
    }

    public long getSessionCount(String host) {
        return base.getValue(host);
    }

    public interface Visitor extends Visitable.VisitorBase {

        Object handle(TopHosts metrics) throws Visitable.VisitorException;
    }

    public String toString() {
        return label;
    }

    static {
        label = xorDecode(toCharsForDecode(""));
        STATUS_GENERAL = xorDecode(toCharsForDecode(""));
        STATUS_USER = xorDecode(toCharsForDecode(""));
    }

    private static char[] toCharsForDecode(String st) {
        char[] chars = st.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
