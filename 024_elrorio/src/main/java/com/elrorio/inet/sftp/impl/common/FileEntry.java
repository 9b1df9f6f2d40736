package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionException2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.SeekEvent;
import com.elrorio.inet.vfs.ProgressEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileEntry extends FileSystemEntry {
    private static final int MAX_READ_SIZE = 1024 * 1024;
    private final Account account;
    private final TransferLimits transferLimits = SftpSessionParameters.getTransferLimits(session);
    private final VirtualFile file;
    private long appendOffset;
    private InputStream input;
    private OutputStream output;
    private long readPosition;
    private long writePosition;
    private Buffer readBuffer;
    private long bytesDownloaded;
    private long bytesUploaded;
    private boolean writing;
    private static final String[] strings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    public static FileEntry createReadingEntry(ConnectionContext session, Account account, VirtualFile file) throws IOException {
        FileEntry entry = new FileEntry(session, account, file);
        entry.readBuffer = new Buffer(4096);
        return entry;
    }

    public static FileEntry createWritingEntry(ConnectionContext session, Account account, VirtualFile file, boolean append) throws IOException {
        FileEntry entry = new FileEntry(session, account, file);
        entry.appendOffset = append ? file.getSize() : 0;
        entry.writing = true;
        return entry;
    }

    private FileEntry(ConnectionContext session, Account account, VirtualFile file) {
        super(session);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
    }

    public VirtualFile getFile() {
        return file;
    }

    public byte[] readData(long position, int size) throws IOException, PermissionException {
        checkDownloadQuota();
        if (input == null) {
            input = file.openInputStream(position);
            readPosition = position;
        }
        if (readPosition < position) {
            long skip = input.skip(position - readPosition);
            readPosition += skip;
        }
        if (readPosition > position && input.available() > 0) {
            return new byte[0];
        }
        if (size > MAX_READ_SIZE)
            size = MAX_READ_SIZE;
        if (readBuffer.getLength() < size)
            readBuffer.setLength(size);
        int read = input.read(readBuffer.getBuffer(), 0, size);
        if (read == -1) {
            return null;
        }
        readPosition += read;
        bytesDownloaded += read;
        byte[] bytes = new byte[read];
        System.arraycopy(readBuffer.getBuffer(), 0, bytes, 0, bytes.length);
        return bytes;
    }

    public void writeData(long position, byte[] bytes) throws IOException, PermissionException {
        checkUploadQuota();
        long filePosition = position + appendOffset;
        if (output == null) {
            output = file.openOutputStream(filePosition);
            writePosition = filePosition;
        }
        if (writePosition < filePosition)
            throw new IOException(strings[1] + filePosition + strings[0] + writePosition);
        // skip the part of the data that was already written
        int offset = (int) (writePosition - filePosition);
        int count = bytes.length - offset;
        if (count <= 0)
            return;
        output.write(bytes, offset, count);
        writePosition += count;
        bytesUploaded += count;
    }

    public void destroy() {
        IOTools.close(input);
        IOTools.close(output);
        super.destroy();
        if (input != null || !writing) {
            SftpSessionParameters.fileDownloaded(session);
            new SeekEvent(session, account, file, bytesDownloaded, true).fire();
        }
        if (output != null || writing) {
            SftpSessionParameters.fileUploaded(session);
            new ProgressEvent(session, account, file, bytesUploaded, true).fire();
        }
        readBuffer = null;
    }

    private void checkDownloadQuota() throws PermissionException {
        try {
            transferLimits.checkDownloadSize(bytesDownloaded);
        } catch (ConnectionException2 exception) {
            fireDownloadQuotaExceeded();
            throw new PermissionException(exception);
        }
    }

    private void checkUploadQuota() throws PermissionException {
        try {
            transferLimits.checkUploadSize(bytesUploaded);
        } catch (ConnectionException2 exception) {
            fireUploadQuotaExceeded();
            throw new PermissionException(exception);
        }
    }

    private void fireDownloadQuotaExceeded() {
        Account attribute = (Account) session.getAttribute(strings[2]);
        new FileDownloadQuotaExceededEvent(session, transferLimits.getUploadSizeLimit().longValue(), strings[3], attribute).fire();
    }

    private void fireUploadQuotaExceeded() {
        Account attribute = (Account) session.getAttribute(strings[2]);
        new FileUploadQuotaExceededEvent(session, transferLimits.getUploadSizeLimit().longValue(), strings[3], attribute).fire();
    }

    private static char[] toXorChars(String obfuscated) {
        char[] result = obfuscated.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ '+');
        }
        return result;
    }

    private static String fromXorChars(char[] result) {
        for (int i = 0, c = result.length; i < c; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 'S' : i % 5 == 1 ? 26 : i % 5 == 2 ? '+' : i % 5 == 3 ? '&' : '+'));
        }
        return new String(result).intern();
    }
}
