package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.operation.log.LogErrorListener;
import com.elrorio.inet.mftserver.operation.log.LogRecordStore;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

public class FileLogger implements LogRecordStore {

    private static final String sizeMessage;
    private final Path path;
    private final LogRotationStrategy strategy;
    private final long fileSize;
    private LogFile currentFile;

    FileLogger(Path path, LogRotationStrategy strategy, long fileSize, LogFile currentFile) {
        Parameters.assertNotNull(path);
        this.path = path;
        Parameters.assertNotNull(strategy);
        this.strategy = strategy;
        Parameters.assertGreaterOrEqual(fileSize, 0L, sizeMessage);
        this.fileSize = fileSize;
        Parameters.assertNotNull(currentFile);
        this.currentFile = currentFile;
    }

    @Override
    public Long getRecordCount() {
        return null;
    }

    @Override
    public void write(LogRecord logRecord, LogErrorListener errorListener) throws WrappedException {
        try {
            if (currentFile.needsRotation(strategy, fileSize))
                currentFile = currentFile.rotate(errorListener);
            currentFile.append(logRecord);
        } catch (Throwable e) {
            currentFile.closeStream();
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public List<LogRecord> getRecords(int limit) throws WrappedException {
        try {
            return currentFile.readRecords(limit);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public RecordIterator iterateRecords(Date start, Date end) throws WrappedException {
        File[] files = path.toFile().listFiles(new LogFileFilter(currentFile, start, end));
        ArrayUtil.sort(files, new LogFileComparator());
        return new LogFileRecordIterator(files);
    }

    @Override
    public void purgeRecords(long age) throws WrappedException {

    }

    @Override
    public void flush() {
        // no-op
    }

    @Override
    public void close() {
        currentFile.closeStream();
    }

    private static String configValue;

    public static void setConfigValue(String configValue) {
        FileLogger.configValue = configValue;
    }

    public static String getConfigValue() {
        return configValue;
    }

    static {
        setConfigValue(null);
        sizeMessage = decode("");
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (6 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
