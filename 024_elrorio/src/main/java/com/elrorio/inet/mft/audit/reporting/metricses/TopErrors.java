package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopErrors implements Metrics<TopErrors.Visitor> {

    private static final String[] ERRORS;
    private final TopMetricsBase base;
    private static final String label;

    public TopErrors() {
        this(new TopMetricsBase());
    }

    private TopErrors(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        String status = record.getServerStatus();
        if (status != null && this.isErrorCode(status)) {
            base.incrementEntry(status);
        }
    }

    public void reset() {
        base.reset();
    }

    public TopErrors copy() {
        return new TopErrors(new TopMetricsBase(base));
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] entries) {
        base.setEntries(entries);
    }

    private boolean isErrorCode(String status) {
        boolean stopEarly = TopMetricsBase.breakAfterFirst;
        String[] errors = ERRORS;
        int count = errors.length;
        int index = 0;

        while (index < count) {
            String error = errors[index];
            if (status.startsWith(error)) {
                return true;
            }

            ++index;
            if (stopEarly) {
                break;
            }
        }

        return false;
    }

    public String[] getErrors() {
        return base.getKeys();
    }

    public long getErrorCount(String error) {
        return base.getValue(error);
    }

    public interface Visitor extends Visitable.VisitorBase {

        Object handle(TopErrors metrics) throws Visitable.VisitorException;
    }

    public String toString() {
        return label;
    }

    static {
        label = xorDecode(toCharsForDecode(""));
        ERRORS = new String[]{"", "", ""};
    }

    private static char[] toCharsForDecode(String st) {
        char[] chars = st.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 85;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
