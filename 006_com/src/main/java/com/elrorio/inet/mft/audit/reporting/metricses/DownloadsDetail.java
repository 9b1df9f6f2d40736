package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.VisitorException;
import com.elrorio.util.Parameters;
import com.elrorio.util.LogAnnotation;
import com.elrorio.util.BaseVisitor;

import java.util.ArrayList;
import java.util.List;

@LogAnnotation
public class DownloadsDetail implements Metrics<DownloadsDetail.Visitor> {
    private static final String[] texts = decodeAll("", 3);
    private static final String STATUS = texts[0];

    private List<FileTransferData> entries;

    public DownloadsDetail(List<FileTransferData> entries) {
        Parameters.assertNotNull(entries);

        this.entries = entries;
    }

    public DownloadsDetail() {
        this(new ArrayList<>());
    }

    @Override
    public void update(Report report, LogRecord logRecord) {
        if (logRecord.serverStatusIs(texts[2]) &&
            logRecord.getServerMessage() != null) {

            FileTransferData data = FileTransferData.downloadDataFor(logRecord);
            entries.add(data);
        }
    }

    @Override
    public void reset() {
        entries.clear();
    }

    @Override
    public DownloadsDetail copy() {
        return new DownloadsDetail(new ArrayList<>(entries));
    }

    @Override
    public Object accept(Visitor visitor) throws VisitorException {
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
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        return true;
    }

    @Override
    public String toString() {
        return texts[1];
    }

    public interface Visitor extends BaseVisitor {
        Object handle(DownloadsDetail downloadsDetail) throws VisitorException;
    }

    // Splits the packed table; every segment after the first is preceded by its length
    private static String[] decodeAll(String packed, int count) {
        String[] result = new String[count];
        int index = 0;
        int length = packed.length();
        char segmentLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            result[index++] = decode(packed.substring(position, position + segmentLength));
            if ((position += segmentLength) < length) {
                segmentLength = packed.charAt(position);
            } else {
                return result;
            }
        }
    }

    // Unmasks a string stored XOR-encoded in the class file
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (22 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
