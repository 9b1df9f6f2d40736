package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

import java.util.HashSet;
import java.util.Set;

public class TotalUniqueIps implements Metrics<TotalUniqueIps.Visitor> {

    private static final String label = decode(prepare(""));
    
    private static final String STATUS_USER = decode(prepare(""));
    private static final String STATUS_GENERAL = decode(prepare(""));

    private Set uniqueIps;

    public TotalUniqueIps() {
        this(new HashSet());
    }

    private TotalUniqueIps(Set uniqueIps) {
        this.uniqueIps = uniqueIps;
    }

    public void update(Report report, LogRecord record) {
        String ip = record.getServerIP();
        if (ip == null) return;
        if (record.serverStatusEquals(StringTools.isValidString(report.getUsername()) ? STATUS_USER : STATUS_GENERAL)) uniqueIps.add(ip);
    }

    public void reset() {
        uniqueIps.clear();
    }

    public TotalUniqueIps copy() {
        return new TotalUniqueIps(CollectionTools.copy(uniqueIps));
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return uniqueIps.size();
    }

    public Set getUniqueIps() {
        return uniqueIps;
    }

    public void setUniqueIps(Set copy) {
        uniqueIps = new HashSet(copy);
    }

    public String toString() {
        return label;
    }

    // Masks a single-character constant before the XOR pass below.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    // Reverses the XOR masking of embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor extends Visitable.VisitorBase {

        public Object handle(TotalUniqueIps target) throws Visitable.VisitorException;

    }

}
