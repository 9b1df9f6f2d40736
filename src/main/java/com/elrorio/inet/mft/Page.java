package com.elrorio.inet.mft;

import java.util.List;

public class Page<T> {

    private long recordIndex;
    private long totalRecords;
    private List<T> records;
    private static final String[] TEXTS = {decode(""), decode(""), decode("")};

    public Page(long recordIndex, long totalRecords, List<T> records) {
        this.recordIndex = recordIndex;
        this.totalRecords = totalRecords;
        this.records = records;
    }

    public Page() {

    }

    public long getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(long recordIndex) {
        this.recordIndex = recordIndex;
    }

    public long getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(long totalRecords) {
        this.totalRecords = totalRecords;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    @Override
    public String toString() {
        return TEXTS[2] + recordIndex +
                TEXTS[0] + totalRecords +
                TEXTS[1] + records.size() +
                '}';
    }

    // String constants are stored XOR-masked and unmasked once at class load
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
