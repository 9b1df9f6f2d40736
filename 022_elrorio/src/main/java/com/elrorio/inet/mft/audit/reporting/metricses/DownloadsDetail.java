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
public class DownloadsDetail
        implements Metrics<DownloadsDetail.Visitor> {

    private List<FileTransferData> entries;


    public DownloadsDetail(List<FileTransferData> entries) {
        Parameters.assertNotNull(entries);

        this.entries = entries;
    }

    public DownloadsDetail() {
        this(new ArrayList<FileTransferData>());
    }

    @Override
    public void update(Report report, LogRecord logRecord) {
        if(logRecord.serverStatusIs(lookupStrings[1]) && logRecord.getServerMessage() != null) {
            FileTransferData ftd = FileTransferData.downloadDataFor(logRecord);
            entries.add(ftd);
        }
    }

    @Override
    public void reset() {
        entries.clear();
    }

    @Override
    public DownloadsDetail copy() {
        return new DownloadsDetail(new ArrayList<FileTransferData>(entries));
    }

    @Override
    public Object accept(Visitor visitor)
            throws ArchiveException {
        return visitor.handle(this);
    }

    public List<FileTransferData> getEntries() {
        return entries;
    }

    public void setEntries(List<FileTransferData> entries) {
        Parameters.assertNotNull(entries);

        this.entries = entries;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public String toString() {
        return lookupStrings[0];
    }


    public static interface Visitor extends BaseVisitor {
        Object handle(DownloadsDetail downloadsDetail)
                throws ArchiveException;
    }


    private static final String[] lookupStrings;

    private static final String STATUS;

    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // every entry but the first is preceded by its length
        char entryLength = '\u0010';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + entryLength).toCharArray();
            int i = 0;
            // each character is XOR-ed with the base key and a key cycling every 7 positions
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 33;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 46;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (61 ^ key));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += entryLength) < length) {
                entryLength = packed.charAt(position);
                continue;
            }
            break;
        }
        lookupStrings = strings;
        STATUS = lookupStrings[2];
    }
}
