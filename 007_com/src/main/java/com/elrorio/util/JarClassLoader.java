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

/**
 * Provides utility methods to load classes a JAR file.<br>
 */
public final class JarClassLoader extends URLClassLoader {

    protected static final String extensionDelimiter;
    protected static final char pathSeparator = '/';
    protected static final char packageSeparator = '.';
    protected static final String archiveMarker;
    protected static final String entryMarker;
    protected static final String resourceMarker;

    protected final URL jarLocation;
    protected final Logger logger;

    /**
     * Load all classes for all JAR files in the given directory.
     *
     * @param directory the directory where the JAR files are located
     * @return all loadable classes from JAR files
     */
    public static Class[] loadClassesFromDirectory(File directory, ClassFilter classFilter) {
        Assert.notNull(directory);
        boolean active = RuntimeChecks.isActive();
        Assert.notNull(classFilter);

        File[] jarFiles = directory.listFiles(new SuffixFileFilter());
        if (jarFiles == null) {
            return new Class[0];
        }
        List<Class> classesList = new ArrayList<Class>();
        for (int i = 0; i < jarFiles.length; i++) {
            try {
                JarClassLoader tempLoader = new JarClassLoader(jarFiles[i]);
                Class[] classes = tempLoader.loadClassesFromJar(classFilter);
                if (active) {
                    return classesList.toArray(classes);
                }
                classesList.addAll(Arrays.asList(classes));
            } catch (Exception excp) {
                Logger.getLogger(strings[11]).log(Level.WARNING, strings[2], excp);
            }
            if (active) {
                break;
            }
        }
        return classesList.toArray(new Class[classesList.size()]);
    }

    protected static String toClassName(String jarEntry) {
        String entryName = jarEntry.replace(pathSeparator, packageSeparator);
        return entryName.substring(0, entryName.lastIndexOf(extensionDelimiter));
    }

    public JarClassLoader(URL jarLocation) {
        super(new URL[] { jarLocation });
        this.jarLocation = jarLocation;
        this.logger = Logger.getLogger(strings[1]);
    }

    public JarClassLoader(File file) throws IOException {
        this(new URL(strings[9], "", file.getPath()));
    }

    public Class[] loadClassesFromJar(ClassFilter classFilter) throws IOException {
        Assert.notNull(classFilter);

        URL fileUrl = new URL(strings[3], "", jarLocation + strings[5]);
        JarURLConnection connection = (JarURLConnection) fileUrl.openConnection();
        JarFile jarFile = connection.getJarFile();
        List<Class> items = new ArrayList<Class>();
        boolean active = RuntimeChecks.isActive();
        Enumeration entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String entryName = entry.getName();
            if (!entry.isDirectory() && entryName.endsWith(strings[7])) {
                try {
                    Class clazz = loadClass(toClassName(entryName));
                    if (classFilter.accept(clazz)) {
                        items.add(clazz);
                    }
                } catch (Exception cnfe) {
                    logger.log(Level.WARNING, strings[8], entries);
                }
            }
            if (active) {
                break;
            }
        }
        return items.toArray(new Class[items.size()]);
    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] values = new String[12];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 90;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            values[index++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 16;
            lastPart = true;
        }
        strings = values;
        entryMarker = strings[10];
        archiveMarker = strings[4];
        extensionDelimiter = strings[0];
        resourceMarker = strings[6];
    }

}
