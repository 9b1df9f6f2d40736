/*
 * Collects one FileTransferData for each log record whose server status matches a decoded
 * string-table entry and that also carries a server message. Records go from update into a mutable
 * list; reset empties the list, copy duplicates it, and getEntries hands it out directly. A
 * Visitor reads the collected data through accept.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.BaseVisitor;

import java.util.ArrayList;
import java.util.List;

@ApplicationMarker
public class UploadsDetail implements Metrics<UploadsDetail.Visitor> {

    private static final String STATUS;
    /**
     * The list this metric adds to; it is replaced only through the constructor or setEntries, and
     * both of those pass it through Parameters.assertNotNull.
     */
    private List<FileTransferData> entries;
    private static final String[] messages;

    // Decodes the string table; every entry after the first is preceded by a char holding its length.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Same layout as the TotalUploads table: a 13-char first entry, then entries each preceded
        // by a length char. offset starts at -1 so that each pass's increment steps over that
        // length char.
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

    public UploadsDetail(List<FileTransferData> entries) {
        Parameters.assertNotNull(entries);

        // The list is stored as given, not copied, so later changes the caller makes to it show up
        // in this metric.
        this.entries = entries;
    }

    public UploadsDetail() {
        // Starts from an empty, growable list so that update can add to it.
        this(new ArrayList<>());
    }

    private static String decode(char[] chars) {
        // The XOR key for each char is 59 ^ mask[i % 7], repeating every seven positions.
        int[] mask = {77, 6, 83, 60, 120, 65, 100};
        int i = 0;
        do {
            chars[i] ^= 59 ^ mask[i % 7];
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void update(Report report, LogRecord entry) {
        // Both conditions are needed: the status must match the third decoded entry and the server
        // message must be non-null. A record with a matching status but a null message adds
        // nothing.
        if (entry.serverStatusIs(messages[2]) && entry.getServerMessage() != null) {

            FileTransferData uploadData = FileTransferData.uploadDataFor(entry);
            entries.add(uploadData);
        }
    }

    @Override
    public void reset() {
        entries.clear();
    }

    @Override
    public UploadsDetail copy() {
        // The new list holds the same FileTransferData references, so the copy's list can grow or
        // be cleared on its own while the elements themselves stay shared.
        return new UploadsDetail(new ArrayList<>(entries));
    }

    @Override
    public Object accept(Visitor visitor) throws ArchiveException {
        return visitor.handle(this);
    }

    public List<FileTransferData> getEntries() {
        // Returns the live list, not a copy, so adding to it changes this metric.
        return entries;
    }

    public void setEntries(List<FileTransferData> entries) {
        Parameters.assertNotNull(entries);

        this.entries = entries;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality ignores entries: any two instances of exactly this class compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public String toString() {
        return messages[1];
    }

    public static interface Visitor extends BaseVisitor {

        public Object handle(UploadsDetail uploadsDetail) throws ArchiveException;
    }
}
