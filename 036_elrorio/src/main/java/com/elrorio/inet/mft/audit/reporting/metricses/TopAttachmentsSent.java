package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.BaseVisitor;

public class TopAttachmentsSent implements Metrics<TopAttachmentsSent.Visitor> {

    private final TopMetricsBase base;
    private static final String DISPLAY_NAME = decode("");

    public TopAttachmentsSent() {
        this(new TopMetricsBase());
    }

    private TopAttachmentsSent(TopMetricsBase base) {
        this.base = base;
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void update(Report report, LogRecord record) {
        if (record.serverStatusIs(STATUS)) {
            if (record.getServerMessage() != null) {
                base.incrementEntry(record.getServerMessage());
            }
        }
    }

    @Override
    public void reset() {
        base.reset();
    }

    @Override
    public TopAttachmentsSent copy() {
        return new TopAttachmentsSent(new TopMetricsBase(base));
    }

    @Override
    public Object accept(Visitor visitor) throws ArchiveException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] entries) {
        base.setEntries(entries);
    }

    public String[] getFilenames() {
        return base.getKeys();
    }

    public long getFileCount(String filename) {
        return base.getValue(filename);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public String toString() {
        return DISPLAY_NAME;
    }

    public interface Visitor extends BaseVisitor {

        Object handle(TopAttachmentsSent topAttachmentsSent) throws ArchiveException;
    }

    private static final String STATUS = decode("");
}
