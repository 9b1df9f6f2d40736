/*
 * Counts session records for an audit report and picks the status that counts by whether the
 * report names a user. update adds one for each record whose status equals the user status when
 * the report's username is a valid string, and the general status otherwise. reset, copy and
 * accept follow the same counter pattern as the other metrics, and the status and label texts are
 * decoded once, at class load.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

public class TotalSessions implements Metrics<TotalSessions.Visitor> {

    private static  final String STATUS_GENERAL = decodeText(toXorChars(""));
    private static  final String STATUS_USER = decodeText(toXorChars(""));
    private static final String sessionsLabel = decodeText(toXorChars(""));
    private long value;

    public TotalSessions() { }

    private TotalSessions(long value) {
        this.value = value;
    }

    public void update(Report report, LogRecord entry) {
        // The status is chosen again on every call; e.g. with a valid username, a record that
        // matches only STATUS_GENERAL adds nothing.
        if(entry.serverStatusEquals(StringTools.isValidString(report.getUsername()) ? STATUS_USER: STATUS_GENERAL)) {
            value = value + 1;
        }
    }

    public void reset() {
        value = 0;
    }

    /**
     * Returns a separate snapshot of the count that later updates to this instance do not change.
     */
    public TotalSessions copy() {
        return new TotalSessions(value);
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() { return sessionsLabel; }

    private static char[] toXorChars(String string) {
        final char[] chars = string.toCharArray();
        if(chars.length < 2){chars[0] = (char) (chars[0] ^ 'Z');}
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-character key
    private static String decodeText(char[] data) {
        // Key positions repeat every five characters; e.g. index 5 uses the same key as index 0.
        int l = data.length;
        for (int i=0; i<l; i++) {
            switch (i%5) {
                case 0:data[i]^='E';break;
                case 1:data[i]^='9';break;
                case 2:data[i]^='k';break;
                case 3:data[i]^='|';break;
                default:data[i]^='Z';break;
            }
        }
        return new String(data).intern();
    }
}
