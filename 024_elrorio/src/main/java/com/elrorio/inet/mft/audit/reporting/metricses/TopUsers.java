package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.transfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable$VisitorException;

public class TopUsers implements Metrics<TopUsers$Visitor> {

    private static final String text = decode(unmask(""));

    private static final String STATUS = decode(unmask(""));

    private final TopMetricsBase base;

    public TopUsers() {
        this(new TopMetricsBase());
    }

    private TopUsers(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        String username = record.getUsername();
        if (record.serverStatusEquals(STATUS) && username != null) {
            base.incrementEntry(username);
        }
    }

    public void reset() {
        base.reset();
    }

    public TopUsers copy() {
        return new TopUsers(new TopMetricsBase(base));
    }

    public Object accept(TopUsers$Visitor visitor) throws Visitable$VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] entries) {
        base.setEntries(entries);
    }

    public String[] getUsernames() {
        return base.getKeys();
    }

    public long getSessionCount(String username) {
        return base.getValue(username);
    }

    @Override
    public String toString() {
        return text;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
