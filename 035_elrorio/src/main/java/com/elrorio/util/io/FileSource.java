/*
 * Represents a file path as a DataSource. It answers permission queries and opens a new stream
 * through java.nio.file.Files on every call, keeping no stream state of its own. The File and
 * String constructors convert their argument to a Path and delegate to the Path constructor, which
 * rejects null.
 */
package com.elrorio.util.io;

import com.elrorio.util.ManagedComponent;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Read/write data in a {@link File}.
 *
 * @see DataSource
 */
@ManagedComponent
public class FileSource
  implements DataSource {

    protected final Path path;
    private static final String TO_STRING_PREFIX = "";

    public FileSource(final Path path) {
        Preconditions.requireNonNull(path);
        this.path = path;
    }

    /**
     * A null File fails in toPath with a NullPointerException before the Path constructor's check
     * runs.
     */
    public FileSource(File file) {
        this(file.toPath());
    }

    public FileSource(String path) {
        this(Paths.get(path));
    }

    /**
     * Permissions are checked at call time and can change before a stream is opened.
     */
    public boolean writeAllowed() {
        return Files.isWritable(path);
    }

    public boolean readAllowed() {
        return Files.isReadable(path);
    }

    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(path);
    }

    public OutputStream getOutputStream() throws IOException {
        // With no open options, Files.newOutputStream creates the file or truncates an existing
        // one to zero length.
        return Files.newOutputStream(path);
    }

    public File file() {
        return path.toFile();
    }

    public String toString() {
        return TO_STRING_PREFIX + path + '}';
    }

}
