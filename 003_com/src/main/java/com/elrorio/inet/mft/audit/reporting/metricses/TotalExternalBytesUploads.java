package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TotalExternalBytesUploads implements Metrics<TotalExternalBytesUploads.Visitor> {

    private static final String STATUS = xorDecode(toXorChars(""));

    private long value;

    public TotalExternalBytesUploads() {

    }

    private TotalExternalBytesUploads(long value) {
        this.value = value;
    }

    public void update(Report report, TransferInfo transfer) {

        //summarize total external bytes uploaded
        if (transfer.matchesAlias(STATUS) && transfer.hasSizeLimit()) {
            value += transfer.getSizeLimit();
        }
    }

    public void reset() {
        value = 0;
    }

    public TotalExternalBytesUploads copy() {
        return new TotalExternalBytesUploads(value);
    }

    public Object accept(TotalExternalBytesUploads.Visitor visitor) throws Visitable.VisitorException {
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
            buf[0] ^= '\u006D';
        }
        return buf;
    }

    private static String xorDecode(char[] buf) {
        char xorKey;
        for (int i = 0, l = buf.length; i < l; i++) {
            switch (i % 5) {
                case 0: { xorKey = 0x04A; break; }
                case 1: { xorKey = 0x07E; break; }
                case 2: { xorKey = 0x026; break; }
                case 3: { xorKey = 0x03F; break; }
                default: { xorKey = '\u006D'; }
            }
            buf[i] = (char) (buf[i] ^ xorKey);
        }

        return new String(buf).intern();
    }
    private static final String text = xorDecode(toXorChars(""));

    public interface Visitor extends com.elrorio.util.Visitor {
        Object handle(TotalExternalBytesUploads metrics) throws Visitable.VisitorException;
    }
}
