package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.operation.log.LogReader;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores log records in files of a directory, one file per category.
 */
public class DirectoryLogStore implements LogReader {

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        decode("", '\'', 48, decoded);
        strings = decoded;
    }

    public static LogReader open(Path dir, String logsName) throws Exception {
        if (!Files.isDirectory(dir)) {
            Files.createDirectories(dir);
        }
        return new DirectoryLogStore(dir, logsName);
    }

    private final Path   directory;
    private final String logName;
    private final Logger logger;

    public DirectoryLogStore(Path directory, String logName) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(logName);
        this.logName = logName;
        logger = Logger.getLogger(strings[0]);
    }

    @Override
    public void write(String category, com.elrorio.inet.mft.LogRecord record) {
        try {
            Files.write(resolveFile(category), serialize(record), StandardOpenOption.CREATE,  StandardOpenOption.APPEND);
        } catch (Exception e) {
            logWriteFailure(category, record, e);
        }
    }

    private Path resolveFile(String category) {
        return directory.resolve(String.format(strings[2], logName, category));
    }

    @Override
    public RecordIterator readRecords(String category) {
        Path file = resolveFile(category);
        return Files.exists(file) ? new FileRecordIterator(file.toFile()) : null;
    }

    @Override
    public void deleteLog(String category) {
        FileUtils.delete(resolveFile(category).toFile());
    }

    @Override
    public void clear() {
        FileUtils.deleteDirectory(directory.toFile());
    }

    private byte[] serialize(LogRecord record) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        LogRecordSerializer.write(record, stream);
        return stream.toByteArray();
    }

    private void logWriteFailure(String category, com.elrorio.inet.mft.LogRecord record, Exception error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[1], category, record), error);
        }
    }

    /**
     * Decodes XOR-masked chunks of {@code data} into {@code target}; every chunk after the first
     * is preceded by a character holding its length.
     */
    private static void decode(String data, int firstLength, int key, String[] target) {
        int length = firstLength;
        int position = 0;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[offset++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 61;
            case 1:
                return 53;
            case 2:
                return 114;
            case 3:
                return 69;
            case 4:
                return 65;
            case 5:
                return 13;
            default:
                return 102;
        }
    }
}
