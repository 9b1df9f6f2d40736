/*
 * Counts log records whose server status matches one fixed string from the class's decoded table,
 * as a metric fed one record at a time through update. reset zeroes the count, copy snapshots it
 * into a new instance through the private constructor, and accept passes the instance to a
 * visitor's handle method. The string table is built once in the static initializer, before any
 * instance method can run.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ProtocolException;

@ClassMarker
public class TotalUploads implements Metrics<TotalUploads.Visitor> {

    private static final String STATUS;
    private static final String[] STRINGS;

    /**
     * Running count; starts at 0 and grows by one per matching record until reset or setValue
     * changes it.
     */
    private long value;

    public TotalUploads() {
    }

    /**
     * Used only by copy so the snapshot starts from the current count; since a long is copied by
     * value, later updates to either object leave the other unchanged.
     */
    private TotalUploads(long value) {
        this.value = value;
    }

    @Override
    public void update(Report report, LogRecord record) {
        // The report argument is not consulted; only the record's status decides, and a
        // non-matching record leaves the count as it was.
        if (record.serverStatusIs(STRINGS[0])) {
            this.value++;
        }
    }

    @Override
    public void reset() {
        this.value = 0;
    }

    @Override
    public TotalUploads copy() {
        return new TotalUploads(this.value);
    }

    @Override
    public Object accept(Visitor handler) throws ProtocolException {
        // The visitor receives this concrete type, so each metric gets its own handle overload;
        // any ProtocolException from the handler propagates to the caller.
        return handler.handle(this);
    }

    static {
        // decodes the obfuscated string constants, stored as length-prefixed chunks
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int total = encoded.length();
        int chunkLength = 13;
        int offset = -1;
        // Each pass reads a chunk starting one past the current offset, XORs every char with a
        // seven-step cycling key combined with a fixed constant, and interns the result into the
        // next table slot; the char right after the chunk gives the next chunk's length and is
        // skipped by the next pass.
        while (true) {
            offset++;
            char[] chunk = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (48 ^ mask));
                index++;
            } while (index < chunk.length);
            strings[count++] = new String(chunk).intern();
            if ((offset += chunkLength) < total) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = strings;
        STATUS = STRINGS[1];
    }

    public long getValue() {
        return this.value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            // Equality depends only on the runtime class, so two instances with different counts
            // compare equal.
            return o != null && this.getClass() == o.getClass();
        }
    }

    @Override
    public String toString() {
        // Returns a fixed entry of the decoded table, not the count.
        return STRINGS[2];
    }

    public interface Visitor extends BaseVisitor {
        Object handle(TotalUploads metrics) throws ProtocolException;
    }
}
