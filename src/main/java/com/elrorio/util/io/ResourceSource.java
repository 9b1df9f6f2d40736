package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceSource implements DataSource {

    public ResourceSource(String resourceName, ClassLoader classLoader) {
        Assert.notNull(resourceName);
        this.resourceName = resourceName;
        this.classLoader = classLoader != null ? classLoader : getClass().getClassLoader();
    }

    public ResourceSource(String resourceName) {
        this(resourceName, null);
    }

    @Override
    public boolean writeAllowed() {
        return false;
    }

    @Override
    public boolean readAllowed() {
        try {
            getInputStream().close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream is = classLoader.getResourceAsStream(resourceName);
        if (is == null) {
            throw new IOException(String.format(STRINGS[1], new Object[] {resourceName, classLoader}));
        } else {
            return is;
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(STRINGS[2]);
    }

    @Override
    public String toString() {
        return ""+ STRINGS[0] + resourceName + '\'' + "";
    }

    private final ClassLoader classLoader;
    private final String resourceName;

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
