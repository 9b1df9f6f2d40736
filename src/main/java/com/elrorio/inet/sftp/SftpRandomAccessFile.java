package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.Assert;

import java.io.IOException;

public class SftpRandomAccessFile implements JRandomAccessFile {

    protected final SftpClient client;
    protected byte[] handle = null;
    protected long filePointer = 0;
    protected JFile file = null;
    private static final String[] strings = {
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };

    private static byte[] openHandle(SftpFile file, JFileOpenFlags flags, JAcl.Mask mask) throws SftpException {
        Assert.notNull(file);
        Assert.notNull(flags);
        Assert.notNull(mask);
        return ((SftpClient) file.getFileSystem()).open(file.getPath(), flags, mask, new SftpFileAttributes());
    }

    public SftpRandomAccessFile(SftpFile file, JFileOpenFlags flags, JAcl.Mask mask) throws SftpException {
        this(openHandle(file, flags, mask), (SftpClient) file.getFileSystem());
        this.file = file;
    }

    protected SftpRandomAccessFile(byte[] handle, SftpClient client) {
        Assert.notNull(handle);
        Assert.notNull(client);
        this.handle = handle;
        this.client = client;
    }

    public synchronized void close() throws IOException {
        if (handle == null) {
            return;
        }
        try {
            client.close(handle);
            handle = null;
        } catch (SftpException e) {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized long getFilePointer() {
        return filePointer;
    }

    public synchronized void setFilePointer(long filePointer) {
        Assert.greaterOrEqual(filePointer, 0L, strings[1] + filePointer);
        this.filePointer = filePointer;
    }

    public synchronized int read() throws IOException {
        byte[] b = new byte[1];
        int read = read(b);
        return read > -1 ? (int) b[0] & 0xFF : read;
    }

    public synchronized int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public synchronized int read(byte[] buffer, int bufferOffset, int numberOfBytesToRead) throws IOException {
        ensureNotClosed();
        try {
            byte[] fileContent = client.read(handle, filePointer, numberOfBytesToRead);
            if (fileContent == null) {
                return -1;
            }
            int numberOfBytesRead = numberOfBytesToRead > fileContent.length ? fileContent.length : numberOfBytesToRead;
            System.arraycopy(fileContent, 0, buffer, bufferOffset, numberOfBytesRead);
            filePointer += numberOfBytesRead;
            return numberOfBytesRead;
        } catch (SftpException e) {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized void write(int i) throws IOException {
        byte b[] = new byte[1];
        b[0] = (byte) (0xFF & i);
        write(b);
    }

    public synchronized void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    public synchronized void write(byte[] buffer, int bufferOffset, int numberOfBytesToWrite) throws IOException {
        ensureNotClosed();
        byte[] data = new byte[numberOfBytesToWrite];
        System.arraycopy(buffer, bufferOffset, data, 0, data.length);
        try {
            client.write(handle, filePointer, data);
            filePointer += numberOfBytesToWrite;
        } catch (SftpException e) {
            throw new IOException(e.getMessage());
        }
    }

    public JFile getFile() {
        return file;
    }

    protected void ensureNotClosed() throws IOException {
        if (handle == null) {
            throw new IOException(strings[0]);
        }
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        chars[0] = chars.length >= 2 ? chars[0] : (char) (chars[0] ^ 0xf);
        return chars;
    }

    private static String charsToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char a;
            switch (i % 5) {
                case 1: {
                    a = 29;
                    break;
                }
                case 2: {
                    a = 87;
                    break;
                }
                case 3: {
                    a = 46;
                    break;
                }
                case 4: {
                    a = 15;
                    break;
                }
                default:
                    a = 16;
            }
            chars[i] = (char) (chars[i] ^ a);
        }
        return new String(chars).intern();
    }
}
