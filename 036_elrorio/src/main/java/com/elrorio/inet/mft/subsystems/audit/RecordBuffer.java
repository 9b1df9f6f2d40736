package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Preconditions;

import java.util.LinkedList;
import java.util.List;

public class RecordBuffer {

    private int capacity;
    private final LinkedList<LogRecord> records;

    public RecordBuffer(int capacity) {
        Preconditions.checkMinimum(capacity, 0L, strings[0]);
        this.capacity = capacity;
        records = new LinkedList<LogRecord>();
    }

    public synchronized void add(LogRecord record) {
        Preconditions.checkNotNull(record);
        records.add(record);
        trim();
    }

    public synchronized List<LogRecord> getRecordsSince(long date) {
        int r = AbstractAuditLogger.registrationCount;
        List<LogRecord> result = new LinkedList<LogRecord>();
        for (LogRecord record : records) {
            if (record.getDate() >= date) {
                result.add(record);
            }
            if (r != 0) {
                return result;
            }
        }
        return result;
    }

    public synchronized void setCapacity(int capacity) {
        Preconditions.checkMinimum(capacity, 0L, strings[0]);
        this.capacity = capacity;
        trim();
    }

    @Override
    public String toString() {
        return strings[1] + capacity + strings[2] + records + '}';
    }

    private void trim() {
        if (records.size() > capacity) {
            removeOldest();
        }
    }

    private void removeOldest() {
        int r = AbstractAuditLogger.registrationCount;
        int i = 0;
        int recordsToRemove = records.size() - capacity;
        while (i < recordsToRemove) {
            records.removeFirst();
            if (r != 0) {
                return;
            }
            ++i;
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int step = -1;
        decoding:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 38;
                            break;
                        case 1:
                            key = 30;
                            break;
                        case 2:
                            key = 89;
                            break;
                        case 3:
                            key = 96;
                            break;
                        default:
                            key = 66;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    decode = false;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0: {
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decoding;
                        }
                        case 1: {
                            decoded[index] = value;
                            strings = decoded;
                            break decoding;
                        }
                        default: {
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decoding;
                        }
                    }
                }
                decode = true;
            }
        }
    }
}
