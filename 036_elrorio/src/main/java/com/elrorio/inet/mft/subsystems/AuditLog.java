package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.subsystems.audit.FileRecordIterator;
import com.elrorio.inet.mft.subsystems.audit.LogRecordCodec;
import com.elrorio.util.Checks;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ProcessingException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AuditLog {

    private final File file;
    private final OutputStream stream;

    private static final String message;

    static {
        message = unmask("");
    }

    // The message is kept masked and unmasked with a rolling XOR when the class loads.
    private static String unmask(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public AuditLog(File file) throws Exception {
        Checks.checkNotNull(file);
        this.file = file;
        stream = new FileOutputStream(this.file, true);
    }

    public File getFile() {
        return file;
    }

    public void append(LogRecord record) throws IOException {
        LogRecordCodec.writeRecord(record, stream);
        stream.flush();
    }

    public RecordIterator newIterator() {
        return new FileRecordIterator(file);
    }

    public void delete() throws ProcessingException {
        closeStream();
        if (!file.delete()) {
            throw new ProcessingException(String.format(message, file.getAbsolutePath()));
        }
    }

    public void closeStream() {
        IoUtils.closeQuietly(stream);
    }
}
