package com.elrorio.util.io;

import com.elrorio.util.LogAnnotation;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * File data source.
 */
@LogAnnotation
public class FileSource implements DataSource {
    protected final Path path;

    /**
     * Creates a new instance of <code>FileSource</code>
     *
     * @param path underlying file system entry.
     */
    public FileSource(Path path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    /**
     * Creates a new instance of <code>FileSource</code>
     *
     * @param file underlying file system entry.
     */
    public FileSource(File file) {
        this(file.toPath());
    }

    /**
     * Creates a new instance of <code>FileSource</code>
     *
     * @param path underlying file path.
     */
    public FileSource(String path) {
        this(Paths.get(path));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean writeAllowed() {
        return Files.isWritable(path);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readAllowed() {
        return Files.isReadable(path);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(path);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        return Files.newOutputStream(path);
    }

    /**
     * Returns the underlying file information
     *
     * @return file descriptor
     */
    public File file() {
        return path.toFile();
    }

    @Override
    public String toString() {
        return prefix + path + '}';
    }

    private static final String prefix;

    static {
        // decodes the text representation prefix
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (67 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }
}
