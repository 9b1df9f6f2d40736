package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TotalFileAttachmentBytesSent implements Metrics<TotalFileAttachmentBytesSent.Visitor> {

    private static final String STATUS = decode(prepare(""));

    private long value;

    public TotalFileAttachmentBytesSent() {}

    private TotalFileAttachmentBytesSent(long value) {
        this.value = value;
    }

    @Override
    public void update(Report report, TransferInfo transferInfo) {
        if (transferInfo.matchesAlias(STATUS) && transferInfo.hasSizeLimit()) {
            value += transferInfo.getSizeLimit();
        }
    }

    @Override
    public void reset() {
        value = 0l;
    }

    @Override
    public TotalFileAttachmentBytesSent copy() {
        return new TotalFileAttachmentBytesSent(value);
    }

    @Override
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }


    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String toString() {
        return label;
    }

    private static final String label = decode(prepare(""));

    // Stored strings are XOR-masked; these helpers unmask them.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 47; break;
                case 1: key = 23; break;
                case 2: key = 106; break;
                case 3: key = 65; break;
                default: key = 78; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Visitor {
        Object handle(TotalFileAttachmentBytesSent totalFileAttachmentBytesSent) throws Visitable.VisitorException;
    }

}
