package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileRecordIterator implements RecordIterator {

    private final File[] files;
    private final Logger logger;

    private int fileIndex;
    private long totalLength;
    private long consumedBytes;
    private FileChannel channel;
    private InputStream stream;

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = decodeBlob("", 13, 106, decoded, 0);
        decodeBlob("", 21, 5, decoded, count);
        strings = decoded;
    }

    public FileRecordIterator(File... files) {
        Parameters.assertNotNull(files);

        this.files = files;
        this.fileIndex = 0;
        this.totalLength = computeTotalLength();

        logger = Logger.getLogger(strings[3]);
    }

    @Override
    public synchronized LogRecord next() throws IOException {
        if (stream == null) {
            openNextFile();
        }

        if (stream == null) {
            return null;
        }

        LogRecord record = readRecord();
        while (record == null && fileIndex < files.length) {
            openNextFile();
            record = readRecord();
        }

        return record;
    }

    @Override
    public synchronized int completenessPercents() {
        if (totalLength == 0) {
            return 0;
        }

        try {
            long processed = consumedBytes + (channel != null ? channel.position() : 0);
            if (processed > totalLength) {
                return 100;
            }

            return (int) (processed * 100 / totalLength);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(stream);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] string = strings;
        builder
                .append(string[2])
                .append(Arrays.toString(files))
                .append(string[1])
                .append(fileIndex)
                .append(string[0])
                .append(totalLength)
                .append(string[5])
                .append(consumedBytes)
                .append('}');

        return builder.toString();
    }

    private LogRecord readRecord() throws IOException {
        try {
            return LogRecordCodec.readRecord(stream);
        } catch (EOFException e) {
            return null;
        }
    }

    private long computeTotalLength() {
        long total = 0;

        File[] fileArray = files;
        int count = fileArray.length;

        for (int i = 0; i < count; ++i) {
            File f = fileArray[i];
            total += f.length();
        }

        return total;
    }

    private void openNextFile() throws IOException {
        if (fileIndex >= files.length) {
            return;
        }

        if (stream != null) {
            StreamUtils.closeQuietly(stream);
        }

        File file = files[fileIndex];
        logOpening(file);

        FileInputStream fileInputStream = new FileInputStream(file);
        channel = fileInputStream.getChannel();
        stream = new BufferedInputStream(fileInputStream);
        consumedBytes += fileIndex > 0 ? files[fileIndex - 1].length() : 0;
        ++fileIndex;
    }

    private void logOpening(File file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[4] + file);
        }
    }

    // Splits a length-prefixed obfuscated blob into strings, xor-ing each char with a rotating mask.
    private static int decodeBlob(String blob, int firstLength, int key, String[] out, int index) {
        int[] mask = {105, 113, 42, 48, 51, 13, 61};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }
}
