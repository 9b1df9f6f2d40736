package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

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

public class MultiFileRecordIterator implements RecordIterator {

    private final File[] files;
    private final Logger logger;
    private int fileIndex;
    private long totalLength;
    private long consumedBytes;
    private FileChannel channel;
    private InputStream stream;
    private static boolean enabled;
    private static final String[] messages;

    public MultiFileRecordIterator(File... files) {
        Parameters.assertNotNull(files);
        this.files = files;
        boolean wasEnabled = isEnabled();
        logger = Logger.getLogger(messages[2]);
        fileIndex = 0;
        totalLength = computeTotalLength();
        if (Parameters.isEnabled()) {
            setEnabled(!wasEnabled);
        }
    }

    @Override
    public synchronized LogRecord next() throws IOException {
        boolean wasEnabled = isEnabled();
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
            if (wasEnabled) {
                break;
            }
        }
        return record;
    }

    @Override
    public synchronized int completenessPercents() {
        if (totalLength == 0) {
            return 0;
        }
        try {
            long position = consumedBytes + (channel != null ? channel.position() : 0);
            return (int) ((position > totalLength) ? 100 : (position * 100 / totalLength));
        } catch (Exception ignore) {
            return 0;
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(stream);
    }

    @Override
    public String toString() {
        boolean wasEnabled = isEnabled();
        String result = (new StringBuilder()).append(messages[4]).append(Arrays.toString(files)).append(messages[3])
                .append(fileIndex).append(messages[1]).append(totalLength).append(messages[5]).append(consumedBytes)
                .append('}').toString();
        if (wasEnabled) {
            Parameters.setEnabled(!Parameters.isEnabled());
        }
        return result;
    }

    private LogRecord readRecord() throws IOException {
        try {
            return LogRecordCodec.readRecord(stream);
        } catch (EOFException e) {
            return null;
        }
    }

    private long computeTotalLength() {
        long length = 0L;
        boolean disabled = isDisabled();
        for (File file : files) {
            length += file.length();
            if (!disabled) {
                return length;
            }
        }
        return length;
    }

    private void openNextFile() throws IOException {
        if (fileIndex >= files.length) {
            return;
        }
        if (stream != null) {
            IoUtils.closeQuietly(stream);
        }
        File file = files[fileIndex];
        logOpening(file);
        FileInputStream fis = new FileInputStream(file);
        channel = fis.getChannel();
        stream = new BufferedInputStream(fis);
        consumedBytes += ((fileIndex > 0) ? files[fileIndex - 1].length() : 0);
        fileIndex++;
    }

    private void logOpening(File file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,
                    (new StringBuilder()).append(messages[0]).append(file).toString());
        }
    }

    public static void setEnabled(boolean enabled) {
        MultiFileRecordIterator.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    // decodes the string table
    static {
        String[] ss = new String[6];
        int j = 0;
        String s = "";
        int length = s.length();
        setEnabled(false);
        char chunk = '\u0015';
        int key = 5;
        boolean second = false;
        int i = -1;
        while (true) {
            i++;
            char[] chars = s.substring(i, i + chunk).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            ss[j++] = new String(chars).intern();
            if ((i += chunk) < length) {
                chunk = s.charAt(i);
                continue;
            }
            if (second) {
                break;
            }
            s = "";
            length = s.length();
            chunk = '\u001a';
            key = 39;
            second = true;
            i = -1;
        }
        messages = ss;
    }
}
