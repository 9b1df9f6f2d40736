package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TotalFileAttachmentsSent implements Metrics<TotalFileAttachmentsSent.Visitor> {

    private static final String STATUS = decode(prepare(""));

    private long value;

    public TotalFileAttachmentsSent() {}

    private TotalFileAttachmentsSent(long value) {
        this.value = value;
    }

    @Override
    public void update(Report report, TransferInfo transferInfo) {
        if (!transferInfo.matchesAlias(STATUS)) return;
        value ++;
    }

    @Override
    public void reset() {
        value = 0l;
    }

    @Override
    public TotalFileAttachmentsSent copy() {
        return new TotalFileAttachmentsSent(value);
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
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 41; break;
                case 1: key = 30; break;
                case 2: key = 100; break;
                case 3: key = 51; break;
                default: key = 63; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Visitor {
        Object handle(TotalFileAttachmentsSent totalFileAttachmentsSent) throws Visitable.VisitorException;
    }

}
