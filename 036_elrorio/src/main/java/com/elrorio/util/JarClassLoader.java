/*
 * Loads classes from jar files and filters them. loadClassesFromDirectory lists a directory
 * through ClassFileFilter, builds one loader per file and merges what each loader's
 * loadClassesFromJar returns. That method opens the jar through a JarURLConnection, turns each
 * non-directory entry ending in classSuffix into a class name, loads it with this loader and keeps
 * the classes the ClassFilter accepts. A failure for a single file or entry is logged as a warning
 * and skipped, so the result holds only what loaded. The constant strings, including the logger
 * name in strings[0], are set once in the static block.
 */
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
 * Classloader that can load classes from a jar file.
 */
public final class JarClassLoader extends URLClassLoader {
    protected static final char pathSeparator = '/';
    protected static final char packageSeparator = '.';
    protected static final String fileProtocol;
    protected static final String jarProtocol;
    protected static final String jarEntrySuffix;
    protected static final String classSuffix;
    protected final URL baseUrl;
    protected final Logger logger;
    private static final String[] strings;

    static {
        classSuffix = unmask("");
        jarProtocol = unmask("");
        jarEntrySuffix = unmask("");
        fileProtocol = unmask("");
        strings = new String[]{unmask(""), unmask(""), unmask("")};
    }

    /**
     * Removes the XOR mask from an obfuscated string constant.
     */
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected static String toClassName(String resource) {
        // Maps a jar entry path to a class name: every '/' becomes '.', then everything from the
        // last occurrence of classSuffix onward is cut off. lastIndexOf returns -1 when the suffix
        // is absent, which makes substring throw, so callers pass only names that end with it.
        String className = resource.replace(pathSeparator, packageSeparator);
        return className.substring(0, className.lastIndexOf(classSuffix));
    }

    public static Class[] loadClassesFromDirectory(File dir, ClassFilter classFilter) {
        Assert.notNull(dir);
        Assert.notNull(classFilter);
        // listFiles returns null when dir is not a directory or cannot be read; that case yields
        // an empty array instead of an exception.
        File[] files = dir.listFiles(new ClassFileFilter());
        if (files == null) {
            return new Class[0];
        } else {
            List<Class<?>> classes = new ArrayList<Class<?>>();
            for (int n = 0; n < files.length; n++) {
                try {
                    JarClassLoader jarClassLoader = new JarClassLoader(files[n]);
                    Class<?>[] jarClasses = jarClassLoader.loadClassesFromJar(classFilter);
                    classes.addAll(Arrays.asList(jarClasses));
                } catch (Exception e) {
                    Logger.getLogger(strings[0])
                            .log(Level.WARNING, strings[1], e);
                }
            }
            return classes.toArray(new Class[classes.size()]);
        }
    }

    public JarClassLoader(URL baseUrl) {
        // The single URL becomes this URLClassLoader's search path, so loadClass finds classes in
        // that file once parent delegation has not already found them.
        super(new URL [] { baseUrl });
        this.baseUrl = baseUrl;
        this.logger = Logger.getLogger(strings[0]);
    }

    public JarClassLoader(File baseFile) throws IOException {
        // Builds a URL from fileProtocol and the file's path with an empty host; that URL is both
        // the class path entry and the base for the jar URL.
        this(new URL(fileProtocol, "", baseFile.getPath()));
    }

    public Class[] loadClassesFromJar(ClassFilter classFilter) throws IOException {
        Assert.notNull(classFilter);
        // The jar URL text is the base URL followed by jarEntrySuffix; the cast relies on the
        // protocol handler returning a JarURLConnection.
        JarURLConnection connection = (JarURLConnection) new URL(jarProtocol, "", baseUrl + jarEntrySuffix).openConnection();
        JarFile jarFile = connection.getJarFile();
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Enumeration e = jarFile.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            String name = entry.getName();
            if (entry.isDirectory() == false && name.endsWith(classSuffix)) {
                try {
                    // A class that fails to load, or a filter that throws, is logged and skipped;
                    // the rest of the jar is still scanned.
                    Class<?> clz = loadClass(toClassName(name));
                    if (classFilter.accept(clz)) {
                        classes.add(clz);
                    }
                } catch (Exception exc) {
                    logger.log(Level.WARNING, strings[2], exc);
                }
            }
        }
        return classes.toArray(new Class[classes.size()]);
    }
}
