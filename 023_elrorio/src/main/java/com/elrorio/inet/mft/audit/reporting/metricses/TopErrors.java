package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopErrors
        implements Metrics<TopErrors.Visitor> {

    private static final String[] ERRORS = new String[]{""
            , ""
            , ""
    };
    private final TopMetricsBase base;

    public TopErrors() {
        this(new TopMetricsBase());
    }

    private TopErrors(TopMetricsBase base) {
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
        String code = data.getErrorCode();
        if (null == code || !isErrorCode(code))
            return;
        base.incrementEntry(code);
    }

    @Override
    public void reset() {
        base.reset();
    }

    @Override
    public TopErrors copy() {
        return new TopErrors(new TopMetricsBase(base));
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

    private boolean isErrorCode(String code) {
        for (String prefix : ERRORS)
            if (code.startsWith(prefix))
                return true;
        return false;
    }

    public String[] getErrors() {
        return base.getKeys();
    }

    public long getErrorCount(String error) {
        return base.getValue(error);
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
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x4e;
                    break;
                case 1:
                    c ^= 0x07;
                    break;
                case 2:
                    c ^= 0x79;
                    break;
                case 3:
                    c ^= 0x0a;
                    break;
                case 4:
                    c ^= 0x77;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /**
     * Metrics.Visitor for TopErrors instances.
     */
    public static interface Visitor {

        /**
         * Handle a TopErrors instance.
         *
         * @param topUserActivityLevelReport instance of TopErrors to visit.
         * @return result of visit
         * @throws Visitable.VisitorException on error.
         */
        Object handle(TopErrors topUserActivityLevelReport) throws Visitable.VisitorException;

    }

}
