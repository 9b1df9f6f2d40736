package com.elrorio.inet.mft.operation;

import com.elrorio.util.ClassMarker;

import java.util.Collections;
import java.util.List;

/**
 * A page of records.
 */
@ClassMarker
public class Page<T> {
    private long recordIndex;
    private long totalRecords;
    private List<T> records;
    private static final String[] strings;

    // Decodes the string table used by toString.
    static {
        String[] table = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0011';
        int position = -1;
        outer: while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 86;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int shiftKey = key;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int xorKey = shiftKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 21;
                                break;
                            case 1:
                                salt = 34;
                                break;
                            case 2:
                                salt = 50;
                                break;
                            case 3:
                                salt = 88;
                                break;
                            case 4:
                                salt = 113;
                                break;
                            case 5:
                                salt = 16;
                                break;
                            default:
                                salt = 29;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (xorKey ^ salt));
                        charIndex++;
                        if (key != 0) {
                            break;
                        }
                        shiftKey = key;
                        target = buffer;
                        targetIndex = key;
                    }
                    state = 1;
                    continue;
                }
                int currentLimit = limit;
                char[] currentBuffer = buffer;
                int currentKey = key;
                limit = currentLimit;
                if (currentLimit <= charIndex) {
                    String decoded = new String(buffer).intern();
                    int finalLimit = limit;
                    table[index++] = decoded;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    strings = table;
                    break outer;
                }
                state = 0;
            }
        }
    }

    /**
     * Creates a new empty page instance with no index, total records and an empty list of elements.
     */
    public static <T> Page<T> empty() {

        return new Page<>(0, 0, Collections.emptyList());
    }


    /**
     * Constructs a new page instance.
     *
     * @param recordIndex the index of the first element in the page.
     * @param totalRecords total number of records.
     * @param records the list of elements in the page.
     */
    public Page(long recordIndex, long totalRecords, List<T> records) {
        this.recordIndex = recordIndex;
        this.totalRecords = totalRecords;
        this.records = records;
    }

    public Page() {
    }

    /**
     * Returns the index of the first element in the page.
     */
    public long getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(long recordIndex) {
        this.recordIndex = recordIndex;
    }

    /**
     * Returns the total number of records.
     */
    public long getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(long totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Returns the list of elements in the page.
     */
    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    @Override
    public String toString() {
        return strings[2] + recordIndex +
                strings[1] + totalRecords +
                strings[0] + records.size() +
                '}';
    }
}
