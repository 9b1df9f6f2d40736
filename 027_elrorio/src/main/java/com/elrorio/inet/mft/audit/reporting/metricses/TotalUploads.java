/*
 * Counts upload records in an audit report: update adds one for each log record whose server
 * status equals a single constant and ignores the report. reset, copy, accept and the value
 * accessors form the metric contract the reporting code uses. copy gives a separate snapshot, and
 * accept calls the visitor's handle for this type. The status and label strings come from a static
 * decoding step that runs at class load.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TotalUploads implements Metrics<TotalUploads.Visitor> {

    private static final String STATUS = decodeText(toXorChars(""));
    private static final String uploadsLabel = decodeText(toXorChars(""));
    private long value;

    public TotalUploads() { }

    private TotalUploads(long value) {
        this.value = value;
    }

    public void update(Report report, LogRecord entry) {
        // A record that does not match leaves the count unchanged.
        if(!entry.serverStatusEquals(STATUS)) {
            return;
        }
        value = value + 1;
    }

    public void reset() {
        value = 0;
    }

    public TotalUploads copy() {
        return new TotalUploads(value);
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    /**
     * Overwrites the count, e.g. to restore a stored total; later updates continue counting from
     * that value.
     */
    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() { return uploadsLabel; }

    private static char[] toXorChars(String string) {
        final char[] chars = string.toCharArray();
        if(chars.length < 2){chars[0] = (char) (chars[0] ^ '3');}
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-character key
    private static String decodeText(char[] data) {
        // Each character is XORed with the key character at its index modulo 5, and the result is
        // interned.
        int l = data.length;
        for (int i=0; i<l; i++) {
            switch (i%5) {
                case 0:data[i]^='@';break;
                case 1:data[i]^='Z';break;
                case 2:data[i]^='s';break;
                case 3:data[i]^=';';break;
                default:data[i]^='3';break;
            }
        }
        return new String(data).intern();
    }
}
