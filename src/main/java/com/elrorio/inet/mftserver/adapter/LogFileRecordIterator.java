package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.BufferedInputStream;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFileRecordIterator implements RecordIterator {

    private final File[] files;
    private final Logger logger;
    private int fileIndex;
    private long totalLength;
    private long completedLength;
    private FileChannel channel;
    private InputStream input;

    private static Parameters[] sharedParameters;
    private static final String[] messages;

    public LogFileRecordIterator(File... files) {
        Parameters.assertNotNull(files);
        this.files = files;
        fileIndex = 0;
        totalLength = computeTotalLength();
        logger = Logger.getLogger(messages[3]);
        if (Parameters.getState() != null) {
            setSharedParameters(new Parameters[4]);
        }
    }

    @Override
    public synchronized LogRecord next() throws IOException {
        Parameters[] parameters = getSharedParameters();
        if (input == null) {
            openNextFile();
            if (input == null) {
                return null;
            }
        }

        LogRecord result = readRecord();
        while (result == null && fileIndex < files.length) {
            openNextFile();
            result = readRecord();
            if (parameters == null) {
                break;
            }
        }
        return result;
    }

    @Override
    public synchronized int completenessPercents() {
        if (totalLength == 0) {
            return 0;
        }

        try {
            long length = completedLength + (channel != null ? channel.position() : 0);
            return length > totalLength ? 100 : (int) (length * 100 / totalLength);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(input);
    }

    @Override
    public String toString() {
        Parameters[] parameters = getSharedParameters();
        String result = new StringBuilder().append(messages[0]).append(Arrays.toString(files)).append(messages[4])
                .append(fileIndex).append(messages[2]).append(totalLength).append(messages[5])
                .append(completedLength).append('}').toString();
        if (parameters == null) {
            Parameters.setState(new int[2]);
        }
        return result;
    }

    private LogRecord readRecord() throws IOException {
        try {
            return LogRecordCodec.readRecord(input);
        } catch (EOFException e) {
            return null;
        }
    }

    private long computeTotalLength() {
        long length = 0;
        Parameters[] parameters = getSharedParameters();
        for (File file : files) {
            length += file.length();
            if (parameters == null) {
                break;
            }
        }
        return length;
    }

    private void openNextFile() throws IOException {
        if (fileIndex >= files.length) {
            return;
        }

        if (input != null) {
            StreamUtils.closeQuietly(input);
        }

        File file = files[fileIndex];

        logOpening(file);

        FileInputStream fis = new FileInputStream(file);
        channel = fis.getChannel();
        input = new BufferedInputStream(fis);

        completedLength += fileIndex > 0 ? files[fileIndex - 1].length() : 0;

        fileIndex++;
    }

    private void logOpening(File file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(messages[1], file)));
        }
    }

    // decodes the encoded message table
    static {
        String[] decoded = new String[6];
        int count = 0;
        Parameters[] initialParameters = new Parameters[5];
        String data = "";
        int dataLength = "".length();
        setSharedParameters(initialParameters);
        char segmentLength = '\u001a';
        int position = -1;
        int key = 121;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            // second block, decoded with another key
            secondPass = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\f';
            position = -1;
            key = 125;
        }
        messages = decoded;
    }

    public static void setSharedParameters(Parameters[] parameters) {
        sharedParameters = parameters;
    }

    public static Parameters[] getSharedParameters() {
        return sharedParameters;
    }

}
