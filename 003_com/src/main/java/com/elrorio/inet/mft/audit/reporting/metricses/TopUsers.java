package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopUsers implements Metrics<TopUsers.Visitor> {

    private static final String STATUS = xorDecode(toXorChars(""));


    private final TopMetricsBase base;

    public TopUsers() {
	    this(new TopMetricsBase());
    }

    private TopUsers(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, TransferInfo transfer) {

        String username = transfer.getOwner();

        //summarize top users
        if (transfer.matchesAlias(STATUS) && username != null) {
            base.incrementEntry(username);
        }
    }

    public void reset() {
        base.reset();
    }

    public TopUsers copy() {
        return new TopUsers(new TopMetricsBase(base));
    }

    public Object accept(TopUsers.Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {return base.getEntries();}

    public void setEntries(NamedEntry[] entries) {base.setEntries(entries);}

    public String[] getUsernames() {
        return base.getKeys();
    }

    public long getSessionCount(String username) {
        return base.getValue(username);
    }

    public String toString() {
        return text;
    }

    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= '\u0041';
        }
        return buf;
    }

    private static String xorDecode(char[] buf) {
        char xorKey;
        for (int i = 0, l = buf.length; i < l; i++) {
            switch (i % 5) {
                case 0: { xorKey = 0x03B; break; }
                case 1: { xorKey = 0x040; break; }
                case 2: { xorKey = 0x069; break; }
                case 3: { xorKey = 0x053; break; }
                default: { xorKey = '\u0041'; }
            }
            buf[i] = (char) (buf[i] ^ xorKey);
        }

        return new String(buf).intern();
    }
    private static final String text = xorDecode(toXorChars(""));

    public interface Visitor extends com.elrorio.util.Visitor {
        Object handle(TopUsers metrics) throws Visitable.VisitorException;
    }
}
