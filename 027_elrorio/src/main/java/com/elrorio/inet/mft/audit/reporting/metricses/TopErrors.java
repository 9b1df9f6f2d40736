package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TopErrors implements Metrics<TopErrors.Visitor> {

    private static final String[] ERRORS;

    public interface Visitor extends Report.Visitor {

        Object handle(TopErrors metrics) throws VisitorException;
    }

    private final TopMetricsBase base;

    public TopErrors() {
        this(new TopMetricsBase());
    }

    private TopErrors(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord logRecord) {
        String status = logRecord.getServerStatus();
        if (status == null || !isErrorCode(status)) {
            return;
        }
        base.incrementEntry(status);
    }

    public void reset() {
        base.reset();
    }

    public TopErrors copy() {
        return new TopErrors(new TopMetricsBase(base));
    }

    public Object accept(TopErrors.Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] errors) {
        base.setEntries(errors);
    }

    private boolean isErrorCode(String status) {
        for (String error : ERRORS) {
            if (status.startsWith(error)) {
                return true;
            }
            if (TopMetricsBase.breakAfterFirst) break;
        }
        return false;
    }

    public String[] getErrors() {
        return base.getKeys();
    }

    public long getErrorCount(String error) {
        return base.getValue(error);
    }

    @Override
    public String toString() {
        return label;
    }

    private final static String label;
    static {
        String label1;
        label1 = xorToString(toXorChars(""));
        label = label1;
    }
    static {
        String[] errors;
        errors = new String[]{"", "", ""};
        ERRORS = errors;
    }
    private static String xorToString(char[] chars) {
        char[] result = chars;
        int length = result.length;
        int i = 0;
        while (length > i) {
            char[] target = result;
            int index = i;
            target[index] = (char)(target[index] ^ "\u001f*X\u000f{".charAt(i % "\u001f*X\u000f{".length()));
            ++i;
            length = result.length;
        }
        return new String(result).intern();
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int limit = 2;
        if (length < limit) {
            char first = '\u0000';
            char ch = chars[first];
            int mask = 123;
            ch ^= mask;
            chars[first] = ch;
        }
        return chars;
    }
}
