package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;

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

public class AuditLogIterator implements RecordIterator {

    private static final String[] strings;

    static {
        // Decodes the string table: length-prefixed segments, each masked with a key and a 7-entry table
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\f';
        int key = 118;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (lastPart) break;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\f';
            key = 111;
            index = -1;
            lastPart = true;
        }

        strings = decoded;
    }

    private final File[] files;
    private final Logger logger;

    private int fileIndex;
    private long totalBytes, consumedBytes;
    private FileChannel channel;
    private InputStream input;

    public AuditLogIterator(File... files) {
        Parameters.assertNotNull(files);
        this.files = files;
        this.fileIndex = 0;
        this.totalBytes = totalLength();
        this.logger = Logger.getLogger(strings[5]);
    }

    @Override public synchronized LogRecord next() throws IOException {
        boolean switchOn = LogFileWriter.isSwitchOn();

        if (input == null) openNextFile();
        if (input == null) return null;
        LogRecord record = readRecord();
        while (record == null && fileIndex < files.length) {
            openNextFile();
            record = readRecord();
            if (switchOn) break;
        }
        return record;
    }

    @Override public synchronized int completenessPercents() {
        if (totalBytes == 0) return 0;
        try {
            long currentBytes = consumedBytes + (channel != null ? channel.position() : 0);
            return currentBytes > totalBytes ? 100 : (int) (currentBytes * 100 / totalBytes);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override public void close() {
        IoUtils.closeQuietly(input);
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(Arrays.toString(files));
        sb.append(strings[4]).append(fileIndex);
        sb.append(strings[3]).append(totalBytes);
        sb.append(strings[0]).append(consumedBytes);
        sb.append('}');
        return sb.toString();
    }

    private LogRecord readRecord() throws IOException {
        LogRecord record;
        try {
            record = LogRecordCodec.readRecord(input);
        } catch (EOFException e) {
            record = null;
        }
        return record;
    }

    private long totalLength() {
        long length = 0;
        boolean guardOn = LogFileWriter.isGuardOn();
        for (File file : files) {
            length += file.length();
            if (!guardOn) break;
        }
        return length;
    }

    private void openNextFile() throws IOException {
        if (fileIndex >= files.length) return;

        if (input != null) {
            IoUtils.closeQuietly(input);
        }

        File file = files[fileIndex];
        logOpening(file);
        FileInputStream fis = new FileInputStream(file);
        //noinspection IOResourceOpenedButNotSafelyClosed
        channel = fis.getChannel();
        input = new BufferedInputStream(fis);
        consumedBytes += fileIndex > 0 ? files[fileIndex - 1].length() : 0;
        fileIndex++;
    }

    private void logOpening(File file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[1] + file);
        }
    }

}
