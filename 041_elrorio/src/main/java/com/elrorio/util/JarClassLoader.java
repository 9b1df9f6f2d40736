package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

public final class JarClassLoader extends URLClassLoader {

    protected static final String classFileSuffix;
    protected static final char PATH_SEPARATOR = '/';
    protected static final char PACKAGE_SEPARATOR = '.';
    protected static final String entryPrefix;
    protected static final String entrySuffix;
    protected static final String manifestPath;
    private static final String[] strings;

    static {
        // Decode the encoded string table
        String[] decoded = new String[12];
        int count = decodeInto(decoded, 0, "", 6, 102);
        decodeInto(decoded, count, "", 4, 60);
        strings = decoded;
        manifestPath = decoded[7];
        classFileSuffix = decoded[0];
        entrySuffix = decoded[9];
        entryPrefix = decoded[10];
    }

    private static int decodeInto(String[] out, int count, String data, int length, int key) {
        int index = 0;
        while (true) {
            out[count++] = decode(data.substring(index, index + length), key);
            index += length;
            if (index >= data.length()) return count;
            // Each following segment is prefixed by its length
            length = data.charAt(index++);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static Class[] loadClassesFromDirectory(File dir, ClassFilter filter) {
        NullChecks.checkNotNull(dir);
        NullChecks.checkNotNull(filter);
        File[] files = dir.listFiles(new ArchiveFileFilter());
        if (files == null) return new Class[0];
        List classes = new ArrayList();
        int i = 0;
        while (i < files.length) {
            try {
                JarClassLoader loader = new JarClassLoader(files[i]);
                classes.addAll(Arrays.asList(loader.loadClassesFromJar(filter)));
            } catch (Exception e) {
                Logger.getLogger(strings[8]).log(Level.WARNING, strings[1], e);
            }
            i++;
        }
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    // Turns a jar entry path into a binary class name
    protected static String toClassName(String entry) {
        String className = entry.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);
        return className.substring(0, className.lastIndexOf(strings[5]));
    }

    protected final URL baseUrl;
    protected final Logger logger;

    public JarClassLoader(URL baseUrl) {
        super(new URL[]{baseUrl});
        this.baseUrl = baseUrl;
        this.logger = Logger.getLogger(strings[2]);
    }

    public JarClassLoader(File file) throws IOException {
        this(new URL(strings[3],
                "",
                file.getPath()));
    }

    public Class[] loadClassesFromJar(ClassFilter filter) throws IOException {
        NullChecks.checkNotNull(filter);
        URL url = new URL(strings[4],
                "",
                baseUrl + strings[11]);
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        JarFile source = connection.getJarFile();
        List classes = new ArrayList();
        for (Enumeration entries = source.entries(); entries.hasMoreElements(); ) {
            Class candidate;
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String name = entry.getName();
            if (!entry.isDirectory()
                    && name.endsWith(classFileSuffix))
                try {
                    candidate = loadClass(toClassName(name));
                    if (filter.accept(candidate))
                        classes.add(candidate);
                } catch (Exception e) {
                    logger.log(Level.WARNING,
                            strings[6],
                            entries);
                }
        }
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }
}
