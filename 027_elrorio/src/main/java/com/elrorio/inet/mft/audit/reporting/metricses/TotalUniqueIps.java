/*
 * Collects the distinct server IP addresses seen in session records of an audit report. update
 * skips records with no server IP, then picks the user or the general status depending on whether
 * the report has a valid username, and adds the IP to a set when the record's status matches.
 * getValue reports the size of that set. reset empties the set in place, copy builds a new
 * instance around the set that CollectionTools.copy returns, and accept passes the instance to the
 * visitor.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

import java.util.HashSet;
import java.util.Set;

public class TotalUniqueIps  implements Metrics<TotalUniqueIps.Visitor>  {

    private static final String STATUS_GENERAL = decodeText(toXorChars(""));
    private static final String STATUS_USER = decodeText(toXorChars(""));
    private static final String uniqueIpsLabel = decodeText(toXorChars(""));
    /**
     * Holds IP strings; duplicates collapse, so each address is counted once.
     */
    private Set uniqueIps;

    public TotalUniqueIps() {
        this(new HashSet());
    }

    private TotalUniqueIps(Set uniqueIps) {
        this.uniqueIps = uniqueIps;
    }

    public void update(Report report, LogRecord entry) {
        final String serverIP = entry.getServerIP();
        // A null IP is dropped before the status check, so it never enters the set.
        if(serverIP == null) {
            return;
        }
        // e.g. the same IP on two matching records leaves one entry, and getValue stays 1.
        if(entry.serverStatusEquals(StringTools.isValidString(report.getUsername()) ? STATUS_USER : STATUS_GENERAL)) {
            uniqueIps.add(serverIP);
        }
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

    /**
     * Returns the live set, so a caller's changes alter this metric's count.
     */
    public Set getUniqueIps() {
        return uniqueIps;
    }

    public void setUniqueIps(Set uniqueIps) {
        // The argument's elements go into a new HashSet, so later changes to the caller's set do
        // not reach this metric.
        this.uniqueIps = new HashSet(uniqueIps);
    }

    @Override
    public String toString() {
        return uniqueIpsLabel;
    }

    private static char[] toXorChars(String string) {
        final char[] chars = string.toCharArray();
        if(chars.length < 2){chars[0] = (char) (chars[0] ^ 'r');}
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-character key
    private static String decodeText(char[] data) {
        // Index modulo 5 selects the key character, so the key repeats every five characters.
        int l = data.length;
        for (int i=0; i<l; i++) {
            switch (i%5) {
                case 0:data[i]^='>';break;
                case 1:data[i]^='v';break;
                case 2:data[i]^='U';break;
                case 3:data[i]^='q';break;
                default:data[i]^='r';break;
            }
        }
        return new String(data).intern();
    }
}
