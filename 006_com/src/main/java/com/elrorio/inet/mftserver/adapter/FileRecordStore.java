package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.operation.log.FailureSpool;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileRecordStore implements FailureSpool {

    private final Path directory;
    private final String groupName;
    private final Logger logger;
    private static final String[] constants;

    static {
        String[] strings = new String[3];
        decodeAll("", 9, 17, strings, 0);
        constants = strings;
    }

    public static FailureSpool create(Path directory, String groupName) throws Exception {
        if (!Files.isDirectory(directory)) Files.createDirectories(directory);
        return new FileRecordStore(directory, groupName);
    }

    public FileRecordStore(Path directory, String groupName) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(groupName);
        this.groupName = groupName;
        this.logger = Logger.getLogger(constants[1]);
    }

    @Override
    public void append(String serverName, LogRecord logRecord) {
        try {
            Files.write(pathFor(serverName), serialize(logRecord), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch (Exception e) {
            logFailure(serverName, logRecord, e);
        }
    }

    private Path pathFor(String serverName) {
        return directory.resolve(String.format(constants[0], groupName, serverName));
    }

    @Override
    public RecordIterator getIterator(String serverName) {
        Path path = pathFor(serverName);
        return Files.exists(path) ? new LogFileRecordIterator(path.toFile()) : null;
    }

    @Override
    public void delete(String serverName) {
        FileUtil.deleteFile(pathFor(serverName).toFile());
    }

    @Override
    public void clear() {
        FileUtil.deleteAll(directory.toFile());
    }

    private byte[] serialize(LogRecord logRecord) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        LogRecordCodec.writeRecord(logRecord, bos);
        return bos.toByteArray();
    }

    private void logFailure(String serverName, LogRecord logRecord, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(
                Level.WARNING,
                StringUtil.normalizeWhitespace(String.format(constants[2], serverName, logRecord)),
                e
            );
    }

    // Decodes a packed sequence of XOR-obfuscated strings, each preceded by its length.
    private static int decodeAll(String packed, int length, int key, String[] out, int count) {
        int position = 0;
        while (true) {
            out[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
