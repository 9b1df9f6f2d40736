package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.subsystems.audit.LogRecordFileIterator;
import com.elrorio.inet.mft.subsystems.audit.LogRecordWriter;
import com.elrorio.util.Debug;
import com.elrorio.util.OperationException;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AuditLogFile {

    private final File file;
    private final OutputStream output;

    public AuditLogFile(File file) throws Exception {
        Debug.checkNotNull(file);
        this.file = file;
        this.output = new FileOutputStream(this.file, true);
    }

    public File getFile() {
        return file;
    }

    public void append(LogRecord record) throws IOException {
        LogRecordWriter.write(record, output);
        output.flush();
    }

    public RecordIterator openIterator() {
        return new LogRecordFileIterator(file);
    }

    public void delete() throws OperationException {
        close();
        if (!file.delete()) {
            throw new OperationException(String.format(errorMessageFormat, file.getAbsolutePath()));
        }
    }

    public void close() {
        StreamUtils.closeQuietly(output);
    }

    private static final String errorMessageFormat;

    static {
        // the format string is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] key = {115, 85, 31, 124, 2};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        errorMessageFormat = new String(chars).intern();
    }
}
