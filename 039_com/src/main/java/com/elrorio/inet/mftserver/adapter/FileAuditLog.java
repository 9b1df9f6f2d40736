package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.subsystems.audit.AuditLogCodec;
import com.elrorio.inet.mft.subsystems.audit.FileRecordIterator;
import com.elrorio.inet.mftserver.operation.log.AuditLog;
import com.elrorio.util.FileOperations;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileAuditLog implements AuditLog {
    private final Path directory;
    private final Logger logger;
    private static final String[] STRINGS;

    public static AuditLog open(Path directory) throws Exception {
        try {
            if (!Files.isDirectory(directory)) {
                Files.createDirectories(directory);
            }

        } catch (Exception e) {
            throw e;
        }
        return new FileAuditLog(directory);
    }

    public FileAuditLog(Path directory) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
        this.logger = Logger.getLogger(STRINGS[2]);
    }

    @Override
    public void append(String host, LogRecord record) {
        try {
            Path path = this.resolvePath(host);
            byte[] data = this.serialize(record);
            Files.write(path, data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            this.logWriteFailure(host, record, e);
        }

    }

    private Path resolvePath(String host) {
        return this.directory.resolve(String.format(STRINGS[0], host));
    }

    private byte[] serialize(LogRecord record) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        AuditLogCodec.writeRecord(record, output);
        return output.toByteArray();
    }

    @Override
    public RecordIterator iterate(String host) {
        Path file = this.resolvePath(host);
        return Files.exists(file) ? new FileRecordIterator(file.toFile()) : null;
    }

    @Override
    public void delete(String host) {
        Path file = this.resolvePath(host);
        FileOperations.deleteFile(file.toFile());
    }

    @Override
    public void deleteAll() {
        FileOperations.deleteDirectory(this.directory.toFile());
    }

    private void logWriteFailure(String host, LogRecord record, Exception e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(STRINGS[1], host, record), e);
        }

    }

    // Decodes a sequence of length-prefixed, XOR-masked chunks into the string table.
    private static int decodeStrings(String encoded, int chunkLength, int key, String[] target, int index) {
        int[] mask = {125, 123, 68, 2, 94, 30, 10};
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                return index;
            }
            chunkLength = encoded.charAt(position);
            position++;
        }
    }

    static {
        String[] strings = new String[3];
        decodeStrings("", 6, 7, strings, 0);
        STRINGS = strings;
    }
}
