package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopExternalUploads implements Metrics<TopExternalUploads.Visitor> {

    private static final String STATUS = xorDecode(toXorChars(""));

    private final TopMetricsBase base;

    public TopExternalUploads() {
        this(new TopMetricsBase());
    }

    private TopExternalUploads(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, TransferInfo transfer) {

        //summarize top uploads
        if (transfer.matchesAlias(STATUS) && transfer.hasDescription()) {
            base.incrementEntry(transfer.getDescription());
        }
    }

    public void reset() {
        base.reset();
    }

    public TopExternalUploads copy() {
        return new TopExternalUploads(new TopMetricsBase(base));
    }

    public Object accept(TopExternalUploads.Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {return base.getEntries();}

    public void setEntries(NamedEntry[] entries) {base.setEntries(entries);}

    public String[] getFilenames() {
        return base.getKeys();
    }

    public long getFileCount(String filename) {
        return base.getValue(filename);
    }

    public String toString() {
        return text;
    }

    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= '\u0053';
        }
        return buf;
    }

    private static String xorDecode(char[] buf) {
        char xorKey;
        for (int i = 0, l = buf.length; i < l; i++) {
            switch (i % 5) {
                case 0: { xorKey = 0x050; break; }
                case 1: { xorKey = 0x009; break; }
                case 2: { xorKey = 0x029; break; }
                case 3: { xorKey = 0x004; break; }
                default: { xorKey = '\u0053'; }
            }
            buf[i] = (char) (buf[i] ^ xorKey);
        }

        return new String(buf).intern();
    }
    private static final String text = xorDecode(toXorChars(""));

    public interface Visitor extends com.elrorio.util.Visitor {
        Object handle(TopExternalUploads metrics) throws Visitable.VisitorException;
    }
}
