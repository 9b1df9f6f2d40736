/*
 * Counts log records whose server status matches one entry of a string table decoded once in the
 * static initializer. The reporting framework passes each record to update, clears the count with
 * reset and takes snapshots with copy. Visitors read the count through accept and getValue, and
 * toString returns another entry of the same table.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.OperationException;

/**
 * Metrics counting the log records that carry the upload server status.
 */
@ApplicationMarker
public class TotalUploads implements Metrics<TotalUploads.Visitor> {
    private static final String STATUS;
    /**
     * Running count; it starts at zero with the public constructor and grows by one per matching
     * record until reset or setValue replaces it.
     */
    private long value;
    private static final String[] STRINGS;

    static {
        // decodes the packed string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk has a fixed length; each later chunk's length is the character stored
        // just before that chunk.
        int chunkLength = 13;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 59;
                        break;
                    case 4:
                        key = 97;
                        break;
                    case 5:
                        key = 120;
                        break;
                    default:
                        key = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (68 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Ends once the position passes the end of the packed text; the table has room for
            // three chunks.
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = decoded;
        STATUS = STRINGS[1];
    }

    public TotalUploads() {
    }

    private TotalUploads(long value) {
        this.value = value;
    }

    @Override
    public void update(Report report, LogRecord log) {
        // Only the third table entry is tested, and each matching record adds exactly one.
        if (log.serverStatusIs(STRINGS[2])) {
            value ++;
        }
    }

    @Override
    public void reset() {
        value = 0;
    }

    @Override
    public TotalUploads copy() {
        // The snapshot carries the current count, and later updates to either object leave the
        // other unchanged.
        return new TotalUploads(value);
    }

    @Override
    public Object accept(Visitor visitor) throws OperationException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
    public interface Visitor extends BaseVisitor {

        Object handle(TotalUploads metrics) throws OperationException;
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances of this exact class compare equal, whatever their counts; a subclass
        // instance never does.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return true;
    }

    @Override
    public String toString() {
        return STRINGS[0];
    }
}
