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
    protected static final char packageSeparator = '.';
    protected static final char pathSeparator = '/';
    protected static final String classExtension;

    public static Class[] loadClassesFromDirectory(File directory, ClassFilter classFilter) {
        Assertions.checkNotNull(directory);
        Assertions.checkNotNull(classFilter);

        List<Class> classes = new ArrayList<Class>();
        File[] zipOrJars = directory.listFiles(new SuffixFileFilter());
        if (zipOrJars != null) {
            for (int i = 0; i < zipOrJars.length; i++) {
                try {
                    JarClassLoader jcl = new JarClassLoader(zipOrJars[i]);
                    classes.addAll(Arrays.asList(jcl.loadClassesFromJar(classFilter)));
                } catch (Exception e) {
                    Logger.getLogger(strings[6]).log(Level.WARNING, strings[9], e);
                }
            }
        }
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    protected static String toClassName(String classFileName) {
        String className = classFileName.replace(pathSeparator, packageSeparator);
        return className.substring(0, className.lastIndexOf(strings[7]));
    }

    protected final URL location;
    protected final Logger logger;
    protected static final String configName;
    protected static final String label;
    protected static final String warnTag;

    public JarClassLoader(URL url) {
        super(new URL[] { url });
        location = url;
        logger = Logger.getLogger(strings[0]);
    }

    public JarClassLoader(File jar) throws IOException {
        this(new URL(strings[8], "", jar.getPath()));
    }

    public Class[] loadClassesFromJar(ClassFilter classFilter) throws IOException {
        Assertions.checkNotNull(classFilter);

        URL jarURL = new URL(strings[3], "", location + strings[1]);
        JarURLConnection jarConnection = (JarURLConnection) jarURL.openConnection();
        JarFile jar = jarConnection.getJarFile();
        List<Class> classes = new ArrayList<Class>();
        Enumeration entries = jar.entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            String entryName = zipEntry.getName();
            if (!zipEntry.isDirectory() && entryName.endsWith(classExtension)) {
                try {
                    Class clazz = loadClass(toClassName(entryName));
                    if (classFilter.accept(clazz)) {
                        classes.add(clazz);
                    }
                } catch (Exception e) {
                    logger.log(Level.WARNING, strings[11], entries);
                }
            }
        }
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    private static final String[] strings;

    // Decodes the string table from its two encoded blocks.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 15;
        int position = -1;
        int key = 56;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ new int[] { 52, 75, 9, 51, 100, 19, 49 }[i % 7]));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 4;
            position = -1;
            key = 115;
        }
        strings = decoded;
        classExtension = strings[4];
        warnTag = strings[5];
        configName = strings[10];
        label = strings[2];
    }
}
