package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TotalBytesDownloaded implements Metrics<TotalBytesDownloaded.Visitor> {

    private static final String STATUS = xorDecode(toXorChars(""));

    private long value;

    public TotalBytesDownloaded() {

    }

    private TotalBytesDownloaded(long value) {
        this.value = value;
    }

    public void update(Report report, TransferInfo transfer) {

        //summarize total bytes downloaded
        if (transfer.matchesAlias(STATUS) && transfer.hasTimeout()) {
            value += transfer.getTimeout();
        }
    }

    public void reset() {
        value = 0;
    }

    public TotalBytesDownloaded copy() {
        return new TotalBytesDownloaded(value);
    }

    public Object accept(TotalBytesDownloaded.Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String toString() {
        return text;
    }

    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= '\u001F';
        }
        return buf;
    }

    private static String xorDecode(char[] buf) {
        char xorKey;
        for (int i = 0, l = buf.length; i < l; i++) {
            switch (i % 5) {
                case 0: { xorKey = 0x01E; break; }
                case 1: { xorKey = 0x035; break; }
                case 2: { xorKey = 0x006; break; }
                case 3: { xorKey = 0x029; break; }
                default: { xorKey = '\u001F'; }
            }
            buf[i] = (char) (buf[i] ^ xorKey);
        }

        return new String(buf).intern();
    }
    private static final String text = xorDecode(toXorChars(""));

    public interface Visitor extends com.elrorio.util.Visitor {
        Object handle(TotalBytesDownloaded metrics) throws Visitable.VisitorException;
    }
}
