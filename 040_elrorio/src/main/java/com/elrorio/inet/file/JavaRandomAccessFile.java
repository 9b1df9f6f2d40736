package com.elrorio.inet.file;

import com.elrorio.util.w;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class JavaRandomAccessFile implements JRandomAccessFile {
    private RandomAccessFile raf;
    private JFile file;

    public JavaRandomAccessFile(JFile file, JFileOpenFlags mode, JAcl.Mask permissions) throws FileNotFoundException {
        w.a(file);
        w.a(mode);

        String javaMode = "";

        if (permissions.writeData()) {
            javaMode += "";
        }

        raf = new RandomAccessFile(file.getPath(), javaMode);
        this.file = file;
    }

    public void close() throws IOException {
        raf.close();
    }

    public long getFilePointer() throws IOException {
        return raf.getFilePointer();
    }

    public void setFilePointer(long seek) throws IOException {
        raf.seek(seek);
    }

    public int read() throws IOException {
        return raf.read();
    }

    public int read(byte[] buf) throws IOException {
        return raf.read(buf);
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        return raf.read(buf, off, len);
    }

    public void write(int i) throws IOException {
        raf.write(i);
    }

    public void write(byte[] buf) throws IOException {
        raf.write(buf);
    }

    public void write(byte[] buf, int off, int len) throws IOException {
        raf.write(buf, off, len);
    }

    public JFile getFile() {
        return file;
    }
}
