package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Scanner;

@SourceMarker
public class FileTransferData {
    private long date;
    private String username;
    private String path;
    private long elapsedTimeMillis;
    private long throughputBytesPerSecond;
    private long bytes;

    private static final int[] MASKS = {42, 70, 1, 22, 63, 103, 117};
    private static final String[] TO_STRING_PARTS = new String[6];

    static {
        int count = unpack("", 8, 108, 0);
        unpack("", 20, 24, count);
    }

    // Splits a packed string into length-prefixed segments (the first length is given) and decodes each one.
    private static int unpack(String packed, int firstLength, int key, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            TO_STRING_PARTS[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    // Each character is XOR-ed with the key and a rotating mask.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % MASKS.length]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static FileTransferData downloadDataFor(LogRecord record) {
        Scanner scanner = new Scanner(record.getServerMessage()).useDelimiter("");
        String path = scanner.next();
        long elapsed = scanner.hasNext() ? scanner.nextLong() : 0;
        long throughput = scanner.hasNext() ? scanner.nextLong() : 0;
        return new FileTransferData(record.getDate(), record.getUsername(), path, elapsed, throughput,
                record.getOutboundBytes().longValue());
    }

    public static FileTransferData uploadDataFor(LogRecord record) {
        Scanner scanner = new Scanner(record.getServerMessage()).useDelimiter("");
        String path = scanner.next();
        long elapsed = scanner.hasNext() ? scanner.nextLong() : 0;
        long throughput = scanner.hasNext() ? scanner.nextLong() : 0;
        return new FileTransferData(record.getDate(), record.getUsername(), path, elapsed, throughput,
                record.getInboundBytes().longValue());
    }

    public FileTransferData(long date, String username, String path, long elapsedTimeMillis,
        long throughputBytesPerSecond, long bytes) {
        this.date = date;
        this.username = username;
        Parameters.assertNotNull(path);
        this.path = path;
        this.elapsedTimeMillis = elapsedTimeMillis;
        this.throughputBytesPerSecond = throughputBytesPerSecond;
        this.bytes = bytes;
    }

    public FileTransferData() {
        this(0, "", "", 0, 0, 0);
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getElapsedTimeMillis() {
        return elapsedTimeMillis;
    }

    public void setElapsedTimeMillis(long elapsedTimeMillis) {
        this.elapsedTimeMillis = elapsedTimeMillis;
    }

    public long getThroughputBytesPerSecond() {
        return throughputBytesPerSecond;
    }

    public void setThroughputBytesPerSecond(long throughputBytesPerSecond) {
        this.throughputBytesPerSecond = throughputBytesPerSecond;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[5] + date +
                TO_STRING_PARTS[1] + username + '\'' +
                TO_STRING_PARTS[2] + path + '\'' +
                TO_STRING_PARTS[4] + elapsedTimeMillis +
                TO_STRING_PARTS[3] + throughputBytesPerSecond +
                TO_STRING_PARTS[0] + bytes +
                '}';
    }
}
