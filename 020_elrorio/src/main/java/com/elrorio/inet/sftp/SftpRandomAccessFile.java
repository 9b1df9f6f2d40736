package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.m;

import java.io.IOException;

public class SftpRandomAccessFile implements JRandomAccessFile {
    protected final SftpClient client;
    protected byte[] handle = null;
    protected long filePointer = 0L;
    protected JFile file = null;
    private static final String[] strings = new String[]{decode(""), decode("")};

    // Reverses the repeating five-value XOR applied to the stored strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static byte[] openHandle(SftpFile file, JFileOpenFlags flags, JAcl.Mask permissions) throws SftpException {
        m.a(file);
        m.a(flags);
        m.a(permissions);
        SftpClient client = (SftpClient)file.getFileSystem();
        return client.open(file.getPath(), flags, permissions, new SftpFileAttributes());
    }

    public SftpRandomAccessFile(SftpFile file, JFileOpenFlags flags, JAcl.Mask permissions) throws SftpException {
        this(openHandle(file, flags, permissions), (SftpClient)file.getFileSystem());
        this.file = file;
    }

    protected SftpRandomAccessFile(byte[] handle, SftpClient client) {
        m.a(handle);
        m.a(client);
        this.handle = handle;
        this.client = client;
    }

    public synchronized void close() throws IOException {
        if (this.handle == null) {
            return;
        }

        try {
            this.client.close(this.handle);
            this.handle = null;
        } catch (SftpException e) {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized long getFilePointer() {
        return this.filePointer;
    }

    public synchronized void setFilePointer(long pos) {
        m.b(pos, 0L, strings[0] + pos);
        this.filePointer = pos;
    }

    public synchronized int read() throws IOException {
        byte[] buf = new byte[1];
        int len = this.read(buf);
        if(SftpPacket.enabled) {
            return len;
        }
        if(len <= -1) {
            return len;
        }
        return buf[0] & 255;
    }

    public synchronized int read(byte[] buf) throws IOException {
        return this.read(buf, 0, buf.length);
    }

    public synchronized int read(byte[] buf, int off, int len) throws IOException {
        this.ensureNotClosed();

        try {
            byte[] b = this.client.read(this.handle, this.filePointer, len);
            if(b == null) {
                return -1;
            } else {
                if(!SftpPacket.enabled) {
                    len = len > b.length?b.length:len;
                }

                System.arraycopy(b, 0, buf, off, len);
                this.filePointer += (long)len;
                return len;
            }
        } catch (SftpException e) {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized void write(int b) throws IOException {
        byte[] buf = new byte[1];
        buf[0] = (byte)(b & 255);
        this.write(buf);
    }

    public synchronized void write(byte[] buf) throws IOException {
        this.write(buf, 0, buf.length);
    }

    public synchronized void write(byte[] buf, int off, int len) throws IOException {
        this.ensureNotClosed();
        byte[] b = new byte[len];
        System.arraycopy(buf, off, b, 0, b.length);

        try {
            this.client.write(this.handle, this.filePointer, b);
            this.filePointer += (long)len;
        } catch (SftpException e) {
            throw new IOException(e.getMessage());
        }
    }

    public JFile getFile() {
        return this.file;
    }

    protected void ensureNotClosed() throws IOException {
        if (this.handle == null) {
            throw new IOException(strings[1]);
        }
    }
}
