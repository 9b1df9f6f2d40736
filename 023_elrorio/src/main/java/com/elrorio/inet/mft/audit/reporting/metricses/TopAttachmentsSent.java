package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopAttachmentsSent
        implements Metrics<TopAttachmentsSent.Visitor> {

    private static final String STATUS = xorDecode(toXorChars(""));

    private final TopMetricsBase base;

    public TopAttachmentsSent() {
        this(new TopMetricsBase());
    }

    private TopAttachmentsSent(TopMetricsBase base) {
        this.base = base;
    }

    /**
     * Maintain internal metrics in response to new data.
     *
     * @param report report data is collected for.
     * @param data   metadata describing an event.
     */
    @Override
    public void update(Report report, FileMetadata data) {
        if (!(data.hasStatus(STATUS) && data.hasOwner()))
            return;
        base.incrementEntry(data.getName());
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
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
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

    private static final String text = xorDecode(toXorChars(""));

    @Override
    public String toString() {
        return text;
    }

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            // single-character data gets an extra xor
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x48;
                    break;
                case 1:
                    c ^= 0x57;
                    break;
                case 2:
                    c ^= 0x12;
                    break;
                case 3:
                    c ^= 0x63;
                    break;
                case 4:
                    c ^= 0x3d;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /**
     * Metrics.Visitor for TopAttachmentsSent instances.
     */
    public static interface Visitor {

        /**
         * Handle a TopAttachmentsSent instance.
         *
         * @param topUserActivityLevelReport instance of TopAttachmentsSent to visit.
         * @return result of visit
         * @throws Visitable.VisitorException on error.
         */
        Object handle(TopAttachmentsSent topUserActivityLevelReport) throws Visitable.VisitorException;

    }

}
