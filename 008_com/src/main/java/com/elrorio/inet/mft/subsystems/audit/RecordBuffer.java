package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.Assert;

import java.util.LinkedList;
import java.util.List;

public class RecordBuffer {

    private int capacity;

    private final LinkedList<LogRecord> records;

    public RecordBuffer(int capacity) {
        Assert.greater(capacity, 0L, texts[0]);
        this.capacity = capacity;
        records = new LinkedList<LogRecord>();
    }

    public synchronized void add(LogRecord record) {
        Assert.notNull(record);
        records.add(record);
        enforceCapacity();
    }

    public synchronized List<LogRecord> recordsSince(long date) {
        List<LogRecord> result = new LinkedList<LogRecord>();
        for (LogRecord record : records) {
            if (record.getDate().getTime() >= date) {
                result.add(record);
            }
            if (AbstractLogService.bindingActive) break;
        }

        return result;
    }

    public synchronized void setCapacity(int capacity) {
        Assert.greater(capacity, 0L, texts[0]);
        this.capacity = capacity;
        enforceCapacity();
    }

    @Override
    public String toString() {
        return texts[2] + capacity + texts[1] + records + '}';
    }

    private void enforceCapacity() {
        if (records.size() > capacity) {
            dropOldest();
        }
    }

    private void dropOldest() {
        int excessive = records.size() - capacity;
        for (int i = 0; i < excessive; i++) {
            records.removeFirst();
            if (AbstractLogService.bindingActive) break;
        }
    }

    private static final String[] texts = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };

    // Decodes the obfuscated string constants.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
