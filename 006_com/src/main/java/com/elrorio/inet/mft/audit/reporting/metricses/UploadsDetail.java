/*
 * Builds a list of FileTransferData entries, one per log record whose server status matches a
 * fixed decoded string and which carries a server message. The list can be supplied through the
 * constructor or setEntries, both of which pass it to Parameters.assertNotNull first. reset
 * empties the list in place, copy takes a shallow snapshot into a new ArrayList, and accept passes
 * the instance to a visitor. The static initializer builds the string table once, when the class
 * loads.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProtocolException;

import java.util.ArrayList;
import java.util.List;

@ClassMarker
public class UploadsDetail implements Metrics<UploadsDetail.Visitor> {

    private static final String STATUS;
    private static final String[] STRINGS;

    /**
     * Holds the caller's list itself rather than a copy, so the caller and this object share it;
     * adds from update and the clear in reset show up in the caller's list too.
     */
    private List<FileTransferData> entries;

    public UploadsDetail(List<FileTransferData> entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    public UploadsDetail() {
        // Starts with an empty, modifiable ArrayList, so update can add to it and reset can clear
        // it.
        this(new ArrayList<FileTransferData>());
    }

    @Override
    public void update(Report report, LogRecord record) {
        // Both conditions must hold: a record with a matching status but a null server message is
        // skipped, so uploadDataFor only sees records that have a message.
        if (record.serverStatusIs(STRINGS[2]) && record.getServerMessage() != null) {
            FileTransferData send = FileTransferData.uploadDataFor(record);
            this.entries.add(send);
        }
    }

    @Override
    public void reset() {
        this.entries.clear();
    }

    @Override
    public UploadsDetail copy() {
        // The new list copies references only: later adds or a reset on this instance leave the
        // snapshot intact, but the FileTransferData objects are shared between the two.
        return new UploadsDetail(new ArrayList<FileTransferData>(this.entries));
    }

    @Override
    public Object accept(Visitor handler) throws ProtocolException {
        return handler.handle(this);
    }

    static {
        // decodes the obfuscated string constants, stored as length-prefixed chunks
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int total = encoded.length();
        int chunkLength = 14;
        int offset = -1;
        // Same decoding loop as in the sibling metric, with its own key cycle and constant: each
        // chunk is XORed char by char, interned into the next slot, and the char after it gives
        // the next chunk's length.
        while (true) {
            offset++;
            char[] chunk = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (46 ^ mask));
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

    public List<FileTransferData> getEntries() {
        // Returns the live list, so callers see later updates and can change the collected entries
        // directly.
        return this.entries;
    }

    public void setEntries(List<FileTransferData> entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            // Equality depends only on the runtime class; the collected entries are not compared.
            return o != null && this.getClass() == o.getClass();
        }
    }

    @Override
    public String toString() {
        // Returns a fixed entry of the decoded table, not the entries.
        return STRINGS[0];
    }

    public interface Visitor extends BaseVisitor {
        Object handle(UploadsDetail metrics) throws ProtocolException;
    }
}
