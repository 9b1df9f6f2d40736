package com.elrorio.util.io;

import static com.elrorio.util.IoUtils.closeQuietly;
import static com.elrorio.util.ExceptionWrapper.wrap;
import static com.elrorio.util.Preconditions.requireNonNull;
import static java.lang.Math.max;
import static java.lang.Math.min;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileInputStream extends InputStream {

    public static FileInputStream open(File file, long position) throws IOException {
        RandomAccessFile delegate = new RandomAccessFile(file, "");
        try {
            delegate.seek(position);
            return new FileInputStream(delegate);
        } catch (Exception e) {
            closeQuietly(delegate);
            throw wrap(e);
        }
    }

    public static FileInputStream open(Path path, long position) throws IOException {
        return open(path.toFile(), position);
    }

    public static FileInputStream open(String path, long position) throws IOException {
        return open(Paths.get(path), position);
    }

    private final RandomAccessFile file;

    public FileInputStream(RandomAccessFile file) {
        requireNonNull(file);
        this.file = file;
    }

    @Override
    public int available() throws IOException {
        return (int) min(file.length() - file.getFilePointer(), Integer.MAX_VALUE);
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
        long skipAmount = min(max(0L, n), file.length() - file.getFilePointer());
        file.seek(file.getFilePointer() + skipAmount);
        return skipAmount;
    }

    @Override
    public void close() {
        closeQuietly(file);
    }
}
