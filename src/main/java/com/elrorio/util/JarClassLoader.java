package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;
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
import java.util.zip.ZipEntry;

/**
 * Class loader designed to load classes located in the JAR files.
 * It just loads classes and does not provide any dependencies
 * functionality.
 */
public final class JarClassLoader extends URLClassLoader {

    /**
     * Creates class loader for the JAR file with specified url.
     */
    public JarClassLoader(URL url) {
        super(new URL[]{url});
        this.url = url;
        logger = java.util.logging.Logger.getLogger(
                logMessages[0]);
    }

    /**
     * Creates class loader for the specified JAR file.
     */
    public JarClassLoader(File file) throws IOException {
        this(new URL(FILE_PROTOCOL, "", file.getPath()));
    }

    /**
     * Loads java classes from the specified directory. This method
     * scans specified directory and loads all JAR files contained
     * in this directory. Do not call this method on directory with
     * lots of JAR files to avoid classes conflict and not identified
     * classes loading errors.
     * <p/>
     * Errors may occur when loading JAR files - these errors will
     * be logged and ignored, this will have no influence
     * to other JAR files.
     * <p/>
     * Note that this method tries to load all specified classes and errors
     * status will not be returned - if there is at least one error during
     * loading JARs, their status will be unknown.
     *
     * @param dir    non null directory to read JAR files from.
     * @param filter non null filter for classes.
     * @return all loaded classes from all JARs.
     */
    public static Class[] loadClasses(File dir, ClassFilter filter) {
        Assert.notNull(dir);
        Assert.notNull(filter);
        final File[] jars = dir.listFiles(new FileFilter() {
            private static final String extension = xorDecode(toXorChars(""));

            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(extension);
            }

            private static char[] toXorChars(String str) {
                final char[] chars = str.toCharArray();
                if (chars.length < 2) {
                    chars[0] = (char) (chars[0] ^ 0x6E);
                }
                return chars;
            }

            private static String xorDecode(char[] str) {
                final int length = str.length;
                for (int i = 0; length > i; i++) {
                    final int salt;
                    switch (i % 5) {
                        case 0:
                            salt = 0x3A;
                            break;
                        case 1:
                            salt = 0x24;
                            break;
                        case 2:
                            salt = 0x50;
                            break;
                        case 3:
                            salt = 0x35;
                            break;
                        default:
                            salt = 0x6E;
                            break;
                    }
                    str[i] = (char) (str[i] ^ salt);
                }
                return new String(str).intern();
            }
        });
        if (jars == null) {
            return new Class[0];
        }
        final List result = new ArrayList();
        for (int i = 0; i < jars.length; i++) {
            try {
                result.addAll(Arrays.asList(new JarClassLoader(jars[i]).loadClasses(filter)));
            } catch (Exception e) {
                java.util.logging.Logger.getLogger(logMessages[0]).log(
                        Level.WARNING, logMessages[1], e);
            }
        }
        final Class[] classes = (Class[]) result.toArray(new Class[result.size()]);
        return classes;
    }

    /**
     * Loads classes from the assigned JAR file.
     *
     * @param filter non null filter of classes.
     * @return all classes defined in the assigned JAR.
     * @throws IOException if error occurs during I/O.
     */
    public Class[] loadClasses(ClassFilter filter) throws IOException {
        Assert.notNull(filter);
        final URL fUrl = new URL(JAR_PROTOCOL, "", url + JAR_SUFFIX);
        final JarURLConnection jarConnection =
                (JarURLConnection) fUrl.openConnection();
        final JarFile jarFile = jarConnection.getJarFile();
        final List result = new ArrayList();
        for (final Enumeration e = jarFile.entries(); e.hasMoreElements(); ) {
            final ZipEntry entry = (ZipEntry) e.nextElement();
            final String name = entry.getName();
            if (entry.isDirectory() || !name.endsWith(EXTENSION)) {
                continue;
            }
            final String className = getClassName(name);
            try {
                final Class aClass = loadClass(className);
                if (filter.accept(aClass)) {
                    result.add(aClass);
                }
            } catch (Exception ex) {
                logger.log(Level.WARNING, logMessages[2], ex);
            }
        }
        return (Class[]) result.toArray(new Class[result.size()]);
    }

    /**
     * Returns class name according to the specified entry name.
     * This method simply replace '/' character by '.' and cuts file
     * extension from the given entry.
     *
     * @param entryName file name as it present in the JAR file,
     *                  not null and not empty.
     * @return class name as this file should be treated by JVM.
     */
    protected static String getClassName(String entryName) {
        final String result = entryName.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);
        return result.substring(0, result.lastIndexOf(EXTENSION));
    }

    /**
     * Holds url of the assigned JAR file.
     *
     * @see java.net.URLClassLoader
     */
    protected final URL url;

    /**
     * Logger to register exceptions.
     */
    protected final java.util.logging.Logger logger;

    /**
     * File extension for classes in JAR.
     */
    protected static final String EXTENSION;

    /**
     * Character used to separate package names in java.
     */
    protected final static char PACKAGE_SEPARATOR = '.';

    /**
     * Character used to separate files path in ZIP-like
     * archives.
     */
    protected final static char PATH_SEPARATOR = '/';

    /**
     * Protocol used for the file URL of the JAR.
     */
    protected static final String FILE_PROTOCOL;

    /**
     * Suffix appended to the JAR url to address its content.
     */
    protected static final String JAR_SUFFIX;

    /**
     * Protocol used to open the JAR content.
     */
    protected static final String JAR_PROTOCOL;

    static {

        EXTENSION = xorDecode(toXorChars(""));
        JAR_SUFFIX = xorDecode(toXorChars(""));
        FILE_PROTOCOL = xorDecode(toXorChars(""));
        JAR_PROTOCOL = xorDecode(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ DEFAULT_SALT);
        }
        return chars;
    }

    private static final String xorDecode(char[] str) {
        final int length = str.length;
        for (int i = 0; length > i; i++) {
            final int salt;
            switch (i % 5) {
                case 0:
                    salt = 0x51;
                    break;
                case 1:
                    salt = 0x25;
                    break;
                case 2:
                    salt = 0x10;
                    break;
                case 3:
                    salt = 0x0E;
                    break;
                default:
                    salt = 0x15;
                    break;
            }
            str[i] = (char) (str[i] ^ salt);
        }
        return new String(str).intern();
    }

    private static final int DEFAULT_SALT = 0x15;
    private static final String[] logMessages = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

}
