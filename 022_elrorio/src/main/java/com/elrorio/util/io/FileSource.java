/*
 * Implements DataSource over a single file system path. Each stream request opens a fresh NIO
 * stream on that path. The permission checks query the file system at call time, so their answers
 * can change between calls and are false when the file does not exist.
 */
package com.elrorio.util.io;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@ApplicationMarker
public class FileSource implements DataSource {

    protected final Path path;

    public FileSource(Path path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    /**
     * A null file fails on toPath before the null check in the main constructor is reached.
     */
    public FileSource(File file) {
        this(file.toPath());
    }

    public FileSource(String path) {
        this(Paths.get(path));
    }

    /**
     * Reflects the file's current state; it does not cache.
     */
    public boolean writeAllowed() {
        return Files.isWritable(path);
    }

    public boolean readAllowed() {
        return Files.isReadable(path);
    }

    public InputStream getInputStream() throws IOException {
        // Throws if the file is missing.
        return Files.newInputStream(path);
    }

    public OutputStream getOutputStream() throws IOException {
        // With no open options, NIO creates the file if needed and truncates any existing content.
        return Files.newOutputStream(path);
    }

    public File file() {
        return path.toFile();
    }

    public String toString() {
        // The result is the decoded prefix followed by the path and a closing brace.
        return prefix + path + '}';
    }


    /**
     * Built by the static block below, which XORs each char with a key picked by its index modulo
     * 7.
     */
    private static final String prefix;
    // decodes the prefix stored in the string literal
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 25;
                    break;
                case 4:
                    key = 91;
                    break;
                case 5:
                    key = 55;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (110 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }
}
