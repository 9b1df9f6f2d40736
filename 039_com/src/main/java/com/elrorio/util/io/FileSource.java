/*
 * Exposes a file path as a DataSource, using java.nio.file.Files both for the permission checks
 * and to open streams. The File and String constructors convert their argument to a Path and pass
 * it to the Path constructor, which rejects null.
 */
package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@SourceMarker
public class FileSource implements DataSource {

    private static final String prefix = decode("");
    protected final Path path;

    public FileSource(Path path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    public FileSource(File file) {
        this(file.toPath());
    }

    public FileSource(String path) {
        this(Paths.get(path));
    }

    @Override
    public boolean writeAllowed() {
        // Files.isWritable also returns false when the file does not exist, so a new file reports
        // no write access even though getOutputStream would create it.
        return Files.isWritable(path);
    }

    @Override
    public boolean readAllowed() {
        return Files.isReadable(path);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(path);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // With no open options, Files.newOutputStream creates the file if needed and truncates an
        // existing one, so each call replaces the previous contents.
        return Files.newOutputStream(path);
    }

    public File file() {
        return path.toFile();
    }

    @Override
    public String toString() {
        // The closing brace is appended after the decoded prefix and the path.
        return prefix + path + '}';
    }

    // Reverses the XOR applied to string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for(int index = 0; chars.length > index; ++index) {
            char value = chars[index];
            int key;
            switch(index % 7) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 114;
                    break;
                case 4:
                    key = 32;
                    break;
                case 5:
                    key = 12;
                    break;
                default:
                    key = 52;
            }

            // Uses a fixed seed of 53 with this file's seven-value sequence.
            chars[index] = (char)(value ^ (53 ^ key));
        }

        String decoded = (new String(chars)).intern();
        return decoded;
    }
}
