/*
 * Adapts one filesystem path to the ReadWriteStreams contract. The three constructors reduce a
 * Path, File or string to the single final path field, and every other member queries or opens
 * that path through java.nio.file.Files at the moment it is called. Nothing is opened or cached in
 * advance, so permission checks reflect the file's current state, and each stream request returns
 * a new stream that the caller must close.
 */
package com.elrorio;

import com.elrorio.util.Internal;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@Internal
public class FileSource implements ReadWriteStreams {

    protected final Path path;

    private static final String prefix = decodeString(toKeyChars(""));

    public FileSource(Path path) {
        Preconditions2.checkNotNull(path);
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
        // Files.isWritable returns false when the path does not exist yet, so a file that has not
        // been created reports no write access even if its directory is writable.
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
        // Files.newOutputStream with no options creates a missing file and truncates an existing
        // one, so asking for this stream discards the current contents.
        return Files.newOutputStream(path);
    }

    public File file() {
        return path.toFile();
    }

    @Override
    public String toString() {
        return prefix + path + '}';
    }

    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();

        char mask = 0x17;
        if (keyChars.length < 2)
            keyChars[0] ^= mask;

        return keyChars;
    }

    private static String decodeString(char[] encodedString) {
        char[] decodedChars = encodedString;
        for(int i = 0; i < decodedChars.length; i++) {
            switch(i % 5){
                case 0:
                    decodedChars[i] ^= '\u0011';
                    break;
                case 1:
                    decodedChars[i] ^= 'x';
                    break;
                case 2:
                    decodedChars[i] ^= '\u0011';
                    break;
                case 3:
                    decodedChars[i] ^= '|';
                    break;
                default :
                    decodedChars[i] ^= 23;
            }
        }
        return new String(decodedChars).intern();
    }

}
