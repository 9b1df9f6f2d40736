package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.operation.log.LogOperations;
import com.elrorio.inet.mft.subsystems.audit.RecordStore;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

public class FileLogService implements RecordStore {

    private final Path directory;
    private final RotationStrategy strategy;
    private final long maxSize;
    private static final String sizeMessage;
    private LogFile currentFile;

    static {
        // decodes the obfuscated string constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (33 ^ mask));
            index++;
        } while (index < chars.length);
        sizeMessage = new String(chars).intern();
    }

    FileLogService(Path directory, RotationStrategy strategy, long maxSize, LogFile currentFile) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(strategy);
        this.strategy = strategy;
        Parameters.assertGreaterOrEqual(maxSize, 0L, sizeMessage);
        this.maxSize = maxSize;
        Parameters.assertNotNull(currentFile);
        this.currentFile = currentFile;
    }

    @Override
    public Long size() {
        return null;
    }

    @Override
    public void write(LogRecord record, LogOperations op) throws WrappedException {
        try {
            if (currentFile.needsRotation(strategy, maxSize)) {
                currentFile = currentFile.rotate(op);
            }
            currentFile.write(record);
        } catch (Throwable ex) {
            currentFile.close();
            throw WrappedException.wrap(ex);
        }
    }

    @Override
    public List<LogRecord> readLast(int maxResults) throws WrappedException {
        try {
            return currentFile.readRecords(maxResults);
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        }
    }

    @Override
    public RecordIterator read(Date from, Date to) throws WrappedException {
        File[] files = directory.toFile().listFiles(new LogFileFilter(currentFile, from, to));
        ArrayUtil.sort(files, new LogFileComparator());
        return new MultiFileLogIterator(files);
    }

    @Override
    public void skip(long offset) throws WrappedException {

    }

    @Override
    public void flush() {

    }

    @Override
    public void close() {
        currentFile.close();
    }
}
