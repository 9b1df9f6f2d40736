package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.util.Visitable;

public class TopErrors implements Metrics<TopErrors.Visitor> {

    private static final String[] ERRORS;
    private final TopMetricsBase base;

    public TopErrors() {
        this(new TopMetricsBase());
    }

    private TopErrors(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, TransferInfo auditInfo) {
        final String alias = auditInfo.getAlias();
        if (alias != null && isErrorCode(alias))
            base.incrementEntry(alias);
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


    public void setEntries(NamedEntry[] filenames) {
        base.setEntries(filenames);
    }


    private boolean isErrorCode(String error) {
        for (String err : ERRORS) {
            if (error.startsWith(err))
                return true;
        }
        return false;
    }

    public String[] getErrors() {
        return base.getKeys();
    }

    public long getErrorCount(String filename) {
        return base.getValue(filename);
    }

    @Override
    public String toString() {
        return description;
    }


    static {
        ERRORS = new String[]{"", "", ""};
        description = decode(xorChars(""));
    }

    private static final String description;


    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 79; // 'O'
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            int d = 79; // 'O'
            switch (i % 5) {
                case 0: {
                    d = 14; // '\016'
                    break;
                }
                case 1: {
                    d = 5; // '\005'
                    break;
                }
                case 2: {
                    d = 101; // 'e'
                    break;
                }
                case 3: {
                    d = 109; // 'm'
                    break;
                }
            }
            chars[i] = (char) (c ^ d);
        }
        return new String(chars).intern();
    }
}
