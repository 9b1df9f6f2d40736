package com.elrorio.inet.scp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A local file accessed by SCP.
 */
public class ScpLocalFile extends ScpFile {

    private final File file;
    
    private static final String[] strings;
    
    static {
        strings = new String[]{
           decodeString(toXorChars("")),
           decodeString(toXorChars(""))
        };
    }

    /**
     * Creates an instance of ScpLocalFile.
     *
     * @param file the local file
     */
    public ScpLocalFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    /**
     * Creates an instance of ScpLocalFile.
     *
     * @param path the local file path
     */
    public ScpLocalFile(String path) {
        this(new File(path));
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public long getLastModificationDate() {
        return file.lastModified();
    }

    @Override
    public void setLastModificationDate(long time) {
        file.setLastModified(time);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(file);
    }

    @Override
    public void createDirectory() throws IOException {
        FileTools.createDirectory(file);
    }

    @Override
    public ScpFile createSuccessor(String name) {
        Assert.isTrue(isPlainName(name), name);
        return new ScpLocalFile(new File(file, name));
    }

    private static boolean isPlainName(String name) {
        return name != null
           && !name.equals(".")
           && !name.equals("..")
           && name.indexOf('/') < 0
           && name.indexOf('\\') < 0
           && name.indexOf(File.separatorChar) < 0
           && !new File(name).isAbsolute();
    }

    @Override
    public ScpFile[] listFiles() {
        File[] files = file.listFiles();
        if (files == null) {
            return new ScpFile[0];
        }
        ScpFile[] scpFiles = new ScpFile[files.length];
        for (int i = 0; i < files.length; i++) {
            scpFiles[i] = new ScpLocalFile(files[i]);
        }
        return scpFiles;
    }

    /**
     * @return the base File of this ScpLocalFile
     */
    public File getBase() {
        return file;
    }

    @Override
    public String toString() {
        return strings[1] + file + strings[0] + super.toString();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'l';
        }
        return chars;
    }

    private static String decodeString(char[] decodedChars) {
        for (int i = 0, n = decodedChars.length; i < n; i++) {
            char decodedChar = decodedChars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = '+';
                    break;
                case 1:
                    key = 'Q';
                    break;
                case 2:
                    key = '\'';
                    break;
                case 3:
                    key = 'D';
                    break;
                default:
                    key = 'l';
                    break;
            }
            decodedChars[i] = (char) (decodedChar ^ key);
        }
        return new String(decodedChars).intern();
    }
}
