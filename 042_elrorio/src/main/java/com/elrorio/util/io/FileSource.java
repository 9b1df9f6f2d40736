/*
 * Adapts a filesystem path to the DataSource contract. All three constructors reduce their
 * argument to one Path. The permission checks ask the filesystem again on every call, and each
 * stream request opens a new stream through java.nio.file.Files.
 */
package com.elrorio.util.io;

import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Represents a {@link DataSource} on a file.
 *
 * @see DataSource
 */
@EntryPointMarker
public class FileSource implements DataSource {

    // fields ----------------------------------------------------------------

    protected final Path path;

    // constructors ----------------------------------------------------------

    /**
     * Constructor.
     *
     * @param path Path (file) Path to read/write
     */
    public FileSource(Path path) {
        // Rejects a null path here. The File and String constructors delegate to this one, so
        // every instance holds a path.
        Preconditions.requireNonNull(path);
        this.path = path;
    }

    /**
     * Constructor.
     *
     * @param file File to read/write
     */
    public FileSource(File file) {
        // A null File fails with NullPointerException on toPath, before the precondition check is
        // reached.
        this(file.toPath());
    }

    /**
     * Constructor.
     *
     * @param filePath Path to read/write
     */
    public FileSource(String filePath) {
        // Paths.get throws InvalidPathException for a string that the default file system cannot
        // parse.
        this(Paths.get(filePath));
    }

    // DataSource ------------------------------------------------------------

    @Override
    public boolean writeAllowed() {
        // The filesystem answers this at call time, so the result can change between calls, and it
        // is false for a file that does not exist.
        return Files.isWritable(path);
    }

    @Override
    public boolean readAllowed() {
        return Files.isReadable(path);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call opens a new stream that the caller owns and must close.
        return Files.newInputStream(path);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // With no open options, Files creates a missing file and truncates an existing one, so
        // writing replaces the previous content.
        return Files.newOutputStream(path);
    }

    // methods ---------------------------------------------------------------

    /**
     * Returns the file.
     *
     * @return the file
     */
    public File file() {
        // Converts the path on each call rather than keeping a File.
        return path.toFile();
    }

    // Object ----------------------------------------------------------------

    @Override
    public String toString() {
        return prefix + path + '}';
    }

    /**
     * KEYS must stay declared above prefix, because static fields initialise in textual order and
     * decode reads KEYS.
     */
    private static final int[] KEYS = {52, 31, 78, 20, 76, 22, 29};

    private static final String prefix = decode("");

    // literals are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The mask for each character mixes a constant with KEYS, cycling through the seven
            // entries by position.
            chars[i] = (char) (chars[i] ^ (60 ^ KEYS[i % 7]));
        }
        // Interning lets equal decoded literals share one String instance.
        return new String(chars).intern();
    }

}
