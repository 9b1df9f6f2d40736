/*
 * Collects one FileTransferData entry for each log record that has a server message and whose
 * server status matches an entry of a string table decoded at class load. Entries accumulate in
 * arrival order through update. Reset empties the list in place, and copy hands out a separate
 * list that holds the same entry objects. Visitors reach the list through accept and getEntries.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.OperationException;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.List;

@ApplicationMarker
public class UploadsDetail implements Metrics<UploadsDetail.Visitor> {
    private static final String STATUS;

    /**
     * Never null, because the constructor and setEntries reject null and reset clears the list
     * instead of replacing it.
     */
    private List<FileTransferData> entries;
    private static final String[] STRINGS;

    static {
        // decodes the packed string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk has a fixed length; each later chunk's length is read from the character
        // just before it.
        int chunkLength = 14;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 67;
                        break;
                    default:
                        key = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (65 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = decoded;
        STATUS = STRINGS[2];
    }

    public UploadsDetail(List<FileTransferData> entries) {
        Parameters.assertNotNull(entries);
        // The given list is kept as is, not copied, so the caller's list receives every entry
        // added later.
        this.entries = entries;
    }

    public UploadsDetail() {
        this(new ArrayList<FileTransferData>());
    }

    @Override
    public void update(Report report, LogRecord log) {
        // Both conditions must hold, so a matching record without a server message adds nothing;
        // repeated records are kept as duplicates in arrival order.
        if (log.serverStatusIs(STRINGS[1]) && log.getServerMessage() != null) {
            FileTransferData data = FileTransferData.uploadDataFor(log);
            entries.add(data);
        }
    }

    @Override
    public void reset() {
       // Clears in place, so a list obtained earlier from getEntries or passed to the constructor
       // is emptied too.
       entries.clear();
    }

    @Override
    public UploadsDetail copy() {
        // The new list is independent, but its FileTransferData objects are the same instances as
        // in this one.
        return new UploadsDetail(new ArrayList<FileTransferData>(entries));
    }

    @Override
    public Object accept(Visitor visitor) throws OperationException {
        return visitor.handle(this);
    }

    public List<FileTransferData> getEntries() {
        return entries;
    }

    public void setEntries(List<FileTransferData> entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    public interface Visitor extends BaseVisitor {

        Object handle(UploadsDetail metrics) throws OperationException;
    }

    @Override
    public boolean equals(Object o) {
        // Instances of this exact class compare equal regardless of their entries.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return true;
    }

    @Override
    public String toString() {
        return STRINGS[0];
    }
}
