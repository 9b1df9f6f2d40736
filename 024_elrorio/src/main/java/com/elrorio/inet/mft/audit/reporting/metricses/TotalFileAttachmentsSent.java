package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TotalFileAttachmentsSent implements Metrics<TotalFileAttachmentsSent.Visitor> {

    private static final String label = decode(prepare(""));
    private static final String STATUS = decode(prepare(""));

    private long value;

    public TotalFileAttachmentsSent() {}

    private TotalFileAttachmentsSent(long value) {
        this.value = value;
    }

    public void update(Report report, LogRecord record) {
        if (!record.serverStatusEquals(STATUS)) return;
        value++;
    }

    public void reset() {
        value = 0;
    }

    public TotalFileAttachmentsSent copy() {
        return new TotalFileAttachmentsSent(value);
    }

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

    // Masks a single-character constant before the XOR pass below.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // Reverses the XOR masking of embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor extends Visitable.VisitorBase {

        public Object handle(TotalFileAttachmentsSent target) throws Visitable.VisitorException;

    }

}
