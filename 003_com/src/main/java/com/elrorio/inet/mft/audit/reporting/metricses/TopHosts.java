package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

public class TopHosts implements Metrics<TopHosts.Visitor> {

    private static final String STATUS_GENERAL = xorDecode(toXorChars(""));

    private static final String STATUS_USER = xorDecode(toXorChars(""));

    private final TopMetricsBase base;

    public TopHosts() {
        this(new TopMetricsBase());
    }

    private TopHosts(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, TransferInfo transfer) {

        //summarize top hosts
        String hostName = transfer.getPath();

        if (hostName == null) {
            return;
        }

        if (transfer.matchesAlias(StringTools.isValidString(report.getUsername()) ? STATUS_USER : STATUS_GENERAL)) {
            base.incrementEntry(hostName);
        }
    }

    public void reset() {
        base.reset();
    }

    public TopHosts copy() {
        return new TopHosts(new TopMetricsBase(base));
    }

    public Object accept(TopHosts.Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {return base.getEntries();}

    public void setEntries(NamedEntry[] entries) {base.setEntries(entries);}

    public String[] getHosts() {
        return base.getKeys();
    }

    public long getSessionCount(String hostName) {
        return base.getValue(hostName);
    }

    public String toString() {
        return text;
    }

    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= '\u0030';
        }
        return buf;
    }

    private static String xorDecode(char[] buf) {
        char xorKey;
        for (int i = 0, l = buf.length; i < l; i++) {
            switch (i % 5) {
                case 0: { xorKey = 0x02A; break; }
                case 1: { xorKey = 0x002; break; }
                case 2: { xorKey = 0x04D; break; }
                case 3: { xorKey = 0x00D; break; }
                default: { xorKey = '\u0030'; }
            }
            buf[i] = (char) (buf[i] ^ xorKey);
        }

        return new String(buf).intern();
    }
    private static final String text = xorDecode(toXorChars(""));

    public interface Visitor extends com.elrorio.util.Visitor {
        Object handle(TopHosts metrics) throws Visitable.VisitorException;
    }
}
