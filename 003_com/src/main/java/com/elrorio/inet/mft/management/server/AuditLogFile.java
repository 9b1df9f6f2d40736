package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.AuditReader;
import com.elrorio.inet.mft.LogFormat;
import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.W3cLogFormat;
import com.elrorio.inet.mft.audit.logging.ConcatenatedLogReader;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.PermissionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

final class AuditLogFile {

    private static final LogFormat recordFactory = new W3cLogFormat();

    private static final String FORMAT = decode(toXorChars(""));
    private final File file;
    private final OutputStream stream;

    public AuditLogFile(File file1) throws IOException {
        Assert.notNull(file1);
        file = file1;
        stream = new FileOutputStream(file, true);
        if (file.length() == 0L)
            recordFactory.writeHeader(stream);
    }

    public File getFile() {
        return file;
    }

    public void append(TransferInfo transferinfo) throws IOException {
        recordFactory.write(transferinfo, stream);
        stream.flush();
    }

    public AuditReader createReader() {
        return new ConcatenatedLogReader(recordFactory, new File[] {file});
    }

    public void delete() throws PermissionException {
        close();
        if (!file.delete()) {
            MessageFormat messageformat = new MessageFormat(FORMAT);
            throw new PermissionException(messageformat.format(new Object[] {
                file.getAbsolutePath()
            }));
        } else {
            return;
        }
    }

    public void close() {
        IOTools.close(stream);
    }

    // Masks a single-character string before the positional XOR decode.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
