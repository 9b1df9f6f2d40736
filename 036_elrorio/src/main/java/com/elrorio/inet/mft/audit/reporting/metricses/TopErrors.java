package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.BaseVisitor;

public class TopErrors implements Metrics<TopErrors.Visitor> {

    private final TopMetricsBase base;
    private static final String DISPLAY_NAME = decode("");

    public TopErrors() {
        this(new TopMetricsBase());
    }

    private TopErrors(TopMetricsBase base) {
        this.base = base;
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void update(Report report, LogRecord record) {
        String serverStatus = record.getServerStatus();
        if (serverStatus != null && isErrorCode(serverStatus)) {
            base.incrementEntry(serverStatus);
        }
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
    public Object accept(Visitor visitor) throws ArchiveException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] entries) {
        base.setEntries(entries);
    }

    private boolean isErrorCode(String serverStatus) {
        for (String ERROR : ERRORS) {
            if (serverStatus.startsWith(ERROR)) {
                return true;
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

        Object handle(TopErrors topErrors) throws ArchiveException;
    }

    private static final String[] ERRORS = new String[]{
            "", "", ""
    };
}
