package com.elrorio.inet.mft.operation;

import com.elrorio.util.SourceMarker;

import java.util.Collections;
import java.util.List;

@SourceMarker
public class Page<T> {

	public static <T> Page<T> empty() {
		return new Page<>(0, 0, Collections.emptyList());
	}

	private long recordIndex;
	private long totalRecords;
	private List<T> records;

	public Page(long recordIndex, long totalRecords, List<T> records) {
		this.recordIndex = recordIndex;
		this.totalRecords = totalRecords;
		this.records = records;
	}

	public Page() {}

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

    private static final String[] labelTable;

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labelTable[2])
                .append(recordIndex)
                .append(labelTable[1])
                .append(totalRecords)
                .append(labelTable[0])
                .append(records.size())
                .append('}')
                .toString();
    }

    // decodes the toString labels from an encoded string made of length-prefixed chunks
    static {
        String res = "";
        String[] table = new String[3];
        int idx = 0;
        int len = res.length();
        int pos = -1;
        char c = 17;
        while (true) {
            pos++;
            table[idx++] = decode(res.substring(pos, pos + c).toCharArray()).intern();
            if ((pos += c) >= len) {
                break;
            }
            c = res.charAt(pos);
        }
        labelTable = table;
    }

    private static String decode(char[] d){
        char[] data = d;
        int key = 34;
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 98; break;
                case 1: mask = 32; break;
                case 2: mask = 46; break;
                case 3: mask = 119; break;
                case 4: mask = 22; break;
                case 5: mask = 41; break;
                default: mask = 110; break;
            }
            data[i] ^= key ^ mask;
            i++;
        } while (i < data.length);
        return new String(data);
    }

}
