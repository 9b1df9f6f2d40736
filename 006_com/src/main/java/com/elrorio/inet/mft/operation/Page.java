package com.elrorio.inet.mft.operation;

import com.elrorio.util.ActionAnnotation;

import java.util.Collections;
import java.util.List;

/**
 * Class representing pagination.
 *
 * @param <T> record type
 */
@ActionAnnotation
public class Page<T> {

    private long recordIndex;
    private long totalRecords;
    private List<T> records;

    public Page(long recordIndex, long totalRecords, List<T> records) {
        this.recordIndex = recordIndex;
        this.totalRecords = totalRecords;
        this.records = records;
    }


    ////////////////////////////////////////////////////////////////////////////
    // Bean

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

    ////////////////////////////////////////////////////////////////////////////
    // Object

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] parts = labels;
        return builder.append(parts[0]).append(recordIndex).append(parts[1]).append(totalRecords).append(parts[2]).append(records.size()).append('}').toString();
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0012';
        int position = -1;
        // the encoded text holds length-prefixed chunks
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (25 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    public static <T> Page<T> empty() {
        return new Page<>(0L, 0L, Collections.emptyList());
    }

}
