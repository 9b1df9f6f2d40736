package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopDownloads
        implements Metrics<TopDownloads.Visitor> {

    private static final String STATUS = xorDecode(toXorChars(""));

    private final TopMetricsBase base;

    public TopDownloads() {
        this(new TopMetricsBase());
    }

    private TopDownloads(TopMetricsBase base) {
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
    public TopDownloads copy() {
        return new TopDownloads(new TopMetricsBase(base));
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
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x71;
                    break;
                case 1:
                    c ^= 0x7b;
                    break;
                case 2:
                    c ^= 0x47;
                    break;
                case 3:
                    c ^= 0x56;
                    break;
                case 4:
                    c ^= 0x71;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /**
     * Metrics.Visitor for TopDownloads instances.
     */
    public static interface Visitor {

        /**
         * Handle a TopDownloads instance.
         *
         * @param topUserActivityLevelReport instance of TopDownloads to visit.
         * @return result of visit
         * @throws Visitable.VisitorException on error.
         */
        Object handle(TopDownloads topUserActivityLevelReport) throws Visitable.VisitorException;

    }

}
