package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TotalDownloads implements Metrics<TotalDownloads.Visitor> {

    private static final String STATUS = xorDecode(toXorChars(""));

    private long value;

    public TotalDownloads() {

    }

    private TotalDownloads(long _value) {
        value = _value;
    }

    public void update(Report report, TransferInfo transfer) {

        //summarize total downloads
        if (!transfer.matchesAlias(STATUS)) {
            return;
        }
        value += 0x01;
    }

    public void reset() {
        value = 0x00;
    }

    public TotalDownloads copy() {
        return new TotalDownloads(value);
    }

    public Object accept(TotalDownloads.Visitor visitor) throws Visitable.VisitorException {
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
            buf[0] ^= '\u000F';
        }
        return buf;
    }

    private static String xorDecode(char[] buf) {
        char xorKey;
        for (int i = 0, l = buf.length; i < l; i++) {
            switch (i % 5) {
                case 0: { xorKey = 0x069; break; }
                case 1: { xorKey = 0x07B; break; }
                case 2: { xorKey = 0x007; break; }
                case 3: { xorKey = 0x05C; break; }
                default: { xorKey = '\u000F'; }
            }
            buf[i] = (char) (buf[i] ^ xorKey);
        }

        return new String(buf).intern();
    }
    private static final String text = xorDecode(toXorChars(""));

    public interface Visitor extends com.elrorio.util.Visitor {
        Object handle(TotalDownloads metrics) throws Visitable.VisitorException;
    }
}
