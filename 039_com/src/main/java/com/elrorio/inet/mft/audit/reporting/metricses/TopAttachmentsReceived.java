package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.VisitException;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.VisitorBase;

@BeanMarker
public class TopAttachmentsReceived
implements Metrics<TopAttachmentsReceived.Visitor> {
    private static final String[] strings;
    private static final String STATUS;
    private final TopMetricsBase base;

    public TopAttachmentsReceived() {
        this(new TopMetricsBase());
    }

    private TopAttachmentsReceived(TopMetricsBase base) {
        this.base = base;
    }

    @Override
    public void update(Report report, LogRecord record) {
        if (!record.serverStatusIs(strings[2]) || record.getServerMessage() == null) {
            return;
        }
        this.base.incrementEntry(record.getServerMessage());
    }

    @Override
    public void reset() {
        this.base.reset();
    }

    @Override
    public TopAttachmentsReceived copy() {
        return new TopAttachmentsReceived(new TopMetricsBase(this.base));
    }

    public Object accept(Visitor visitor) throws VisitException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return this.base.getEntries();
    }

    public void setEntries(NamedEntry[] entries) {
        this.base.setEntries(entries);
    }

    public String[] getFilenames() {
        return this.base.getKeys();
    }

    public long getFileCount(String filename) {
        return this.base.getValue(filename);
    }

    @Override
    public boolean equals(Object o) {
        return !(this != o && (o == null || this.getClass() != o.getClass()));
    }

    @Override
    public String toString() {
        return strings[0];
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001e';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 39;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] output = target;
                        int outputPosition = position;
                        int xorKey = currentKey;
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 12;
                                break;
                            case 1:
                                mask = 15;
                                break;
                            case 2:
                                mask = 2;
                                break;
                            case 3:
                                mask = 66;
                                break;
                            case 4:
                                mask = 70;
                                break;
                            case 5:
                                mask = 49;
                                break;
                            default:
                                mask = 41;
                                break;
                        }
                        output[outputPosition] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                int remaining = limit;
                char[] unusedBuffer = buffer;
                int unusedKey = key;
                limit = remaining;
                if (remaining <= index) {
                    String value = new String(buffer).intern();
                    int unusedLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    STATUS = TopAttachmentsReceived.strings[1];
                    break outer;
                }
                state = 0;
            }
        }
    }

    public static interface Visitor
    extends VisitorBase {
        public Object handle(TopAttachmentsReceived metrics) throws VisitException;
    }
}
