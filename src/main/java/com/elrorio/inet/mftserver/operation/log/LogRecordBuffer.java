package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Parameters;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LogRecordBuffer {
    private final LinkedList<LogRecord> records;
    private int capacity;
    private static final String[] MESSAGES;

    // Encoded string literals decoded at class initialization; each chunk after the first is preceded by its length.
    static {
        String[] strings = new String[4];
        int count = 0;
        count = unpack("",116,strings,count);
        unpack("",24,strings,count);
        MESSAGES = strings;
    }

    public LogRecordBuffer(int capacity) {
        Parameters.assertGreater((long)capacity,0L,MESSAGES[0]);
        this.capacity = capacity;
        this.records = new LinkedList<>();
    }

    public synchronized void add(LogRecord record) {
        Parameters.assertNotNull(record);
        this.records.add(record);
        this.enforceCapacity();
    }

    public synchronized List<LogRecord> getRecordsAfter(long timestamp) {
        List<LogRecord> result = new LinkedList<>();

        for(LogRecord record : this.records) {
            if(record.getDate() > timestamp) {
                result.add(record);
            }
        }

        return result;
    }

    public synchronized void setCapacity(int capacity) {
        Parameters.assertGreater((long)capacity,0L,MESSAGES[2]);
        this.capacity = capacity;
        this.enforceCapacity();
    }

    @Override
    public String toString() {
        return MESSAGES[1] + this.capacity + MESSAGES[3] + this.records + '}';
    }

    private void enforceCapacity() {
        if(this.records.size() > this.capacity) {
            this.evictOldest();
        }

    }

    private void evictOldest() {
        int numToRemove = this.records.size() - this.capacity;

        for(int i = 0; i < numToRemove; ++i) {
            this.records.removeFirst();
        }

    }

    private static int unpack(String packed,int base,String[] target,int index) {
        int chunkLength = 19;
        int offset = -1;
        while(true) {
            ++offset;
            target[index++] = decode(packed.substring(offset,offset + chunkLength),base);
            if((offset += chunkLength) < packed.length()) {
                chunkLength = packed.charAt(offset);
            } else {
                return index;
            }
        }
    }

    private static String decode(String value,int base) {
        char[] chars = value.toCharArray();
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 7) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 45;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = 4;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (base ^ key));
        }
        return new String(chars).intern();
    }
}
