package com.elrorio.util.io;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileInputStream extends InputStream {

    public static FileInputStream open(File file, long offset) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "");
        try {
            raf.seek(offset);
            return new FileInputStream(raf);
        } catch (Exception e) {
            StreamUtils.closeQuietly(raf);
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static FileInputStream open(Path file, long offset) throws IOException {
        return open(file.toFile(), offset);
    }

    public static FileInputStream open(String file, long offset) throws IOException {
        return open(Paths.get(file), offset);
    }

    private final RandomAccessFile file;

    public FileInputStream(RandomAccessFile file) {
        Preconditions.requireNonNull(file);
        this.file = file;
    }

    @Override
    public int available() throws IOException {
        return (int) (file.length() - file.getFilePointer());
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        long skip = Math.min(Math.max(0, n), file.length() - file.getFilePointer());
        file.seek(file.getFilePointer() + skip);
        return skip;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(file);
    }
}
