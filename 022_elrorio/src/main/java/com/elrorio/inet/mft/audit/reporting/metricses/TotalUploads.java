/*
 * Counts log records whose server status matches one entry of a string table that is decoded once
 * when the class loads. update adds one to a single long counter for each matching record, reset
 * sets it back to zero, and copy returns a new instance holding the current count. A Visitor reads
 * the metric through accept, which hands this instance to the visitor.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.BaseVisitor;

@ApplicationMarker
public class TotalUploads implements Metrics<TotalUploads.Visitor> {

    private static final String STATUS;
    /**
     * Running count of matching records; it starts at 0 and is changed only by update, reset and
     * setValue.
     */
    private long value;
    private static final String[] messages;

    // Decodes the string table; every entry after the first is preceded by a char holding its length.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first entry is 13 chars long ('\r'). offset starts at -1, so the increment at the
        // top of each pass lands on the start of the first entry, or steps over the length char
        // read at the end of the previous pass. For example, entry 0 spans chars 0..12, the next
        // entry's length sits at 13, and that entry begins at 14.
        int chunkLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(encoded.substring(offset, offset + chunkLength).toCharArray());
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = strings;
        STATUS = messages[0];
    }

    public TotalUploads() {
    }

    private TotalUploads(long value) {
        this.value = value;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with 72 ^ mask[i % 7], so the key repeats every seven chars; XOR
        // undoes itself, so the same routine both encodes and decodes.
        int[] mask = {94, 61, 119, 51, 83, 49, 1};
        int i = 0;
        do {
            chars[i] ^= 72 ^ mask[i % 7];
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void update(Report report, LogRecord entry) {
        // Only records whose server status equals the second decoded entry add one; every other
        // record leaves the count unchanged.
        if (entry.serverStatusIs(messages[1])) {
            value++;
        }
    }

    @Override
    public void reset() {
        value = 0;
    }

    @Override
    public TotalUploads copy() {
        // The copy starts with the same count but is a separate object, so later updates to either
        // one do not affect the other.
        return new TotalUploads(value);
    }

    @Override
    public Object accept(Visitor visitor) throws ArchiveException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any two instances of exactly this class compare equal whatever their counts, because
        // value is never compared.
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public String toString() {
        // Returns a fixed decoded entry rather than the count.
        return messages[2];
    }

    public static interface Visitor extends BaseVisitor {

        public Object handle(TotalUploads totalUploads) throws ArchiveException;
    }

}
