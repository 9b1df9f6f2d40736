package com.elrorio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static com.elrorio.Checks.checkNotNull;

@Generated
public class FileSource implements DataSource {

    protected final Path path;

    public FileSource(String path) {
        this(Paths.get(path));
    }

    public FileSource(Path path) {
        checkNotNull(path);
        this.path = path;
    }

    public FileSource(File file) {
        this(file.toPath());
    }

    @Override
    public boolean writeAllowed() {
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
        return Files.newOutputStream(path);
    }

    public File file() {
        return path.toFile();
    }

    @Override
    public String toString() {
        return prefix + path + '}';
    }
	private static final String prefix = unmaskString(toXorChars(""));
	private static char[] toXorChars(String x) {char[] c = x.toCharArray();if(c.length < 2) {c[0] = (char) (c[0] ^ 0x40);}return(c);} 
	private static String unmaskString(char[] enc) { int l = enc.length; char r[] = enc;for (int i = 0; i < (l=l); i++) { char v = r[i];int p = i % 5; switch (p) { case 0: p = 5; break;case 1: p = 127; break;case 2: p = 14; break;case 3: p = 96; break;default: p = 64; break;} v = (char) (v ^ p); r[i] = v;}return new String(r).intern();}
}
