package com.elrorio.inet.mft.operation;

import com.elrorio.util.ApplicationMarker;

import java.util.Collections;
import java.util.List;

/**
 * Result of paging
 *
 * @param <T> type of items in page
 */
@ApplicationMarker
public class Page<T> {

    /**
     * @return empty page
     */
    public static <T> Page<T> empty() {
        return new Page<>(0L, 0L, Collections.emptyList());
    }

    /**
     * @param recordIndex  record index
     * @param totalRecords total number of records
     * @param records      list of items
     */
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
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[0]).append(recordIndex).
        append(labels[1]).append(totalRecords).
        append(labels[2]).append(records.size()).
        append('}');
        return sb.toString();
    }

    private long recordIndex;
    private long totalRecords;
    private List<T> records;
    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        decodeLabels("", '\u0012', 11, decoded, 0);
        labels = decoded;
    }

    // Decodes the length-prefixed segments of an encoded string into target, starting at index count
    private static int decodeLabels(String encoded, char firstLength, int key, String[] target, int count) {
        int[] mask = {45, 32, 116, 109, 108, 25, 33};
        int position = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= encoded.length()) {
                return count;
            }
            segmentLength = encoded.charAt(position);
            position++;
        }
    }


}
