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
 * <p>An extension of {@link java.net.URLClassLoader} which
 * can be used to load classes from a JAR file. In addition to inherited functionality
 * this {@link java.lang.ClassLoader} presents features which allow loading
 * all classes contained within a JAR file.</p>
 *
 * <p>Since JarClassLoader extends URLClassLoader it requires a
 * classpath for class and resource lookup. In this case, provided classpath
 * is a URL representing a JAR file for which this {@link java.lang.ClassLoader}
 * instance is created. See {@link java.net.URLClassLoader} for details on
 * using class and resource lookup features.</p>
 *
 * <p>The {@link #loadClasses(com.elrorio.util.ClassFilter)} method takes a
 * {@link com.elrorio.util.ClassFilter} instance which determines which classes
 * to return. Only matching classes are returned from the JAR file.</p>
 *
 * @see java.net.URLClassLoader
 * @see java.lang.ClassLoader
 * @see java.net.JarURLConnection
 */
public final class JarClassLoader extends URLClassLoader {

    ////////////////////////////////////////////////////////////
    // Constants
    /**
     * Resource path separator.
     */
    protected static final char PATH_SEPARATOR = '/';

    /**
     * Package separator.
     */
    protected static final char PACKAGE_SEPARATOR = '.';

    protected static final String strings;
    protected static final String jarScheme;
    protected static final String classExtension;
    protected static final String jarUrlPrefix;
    private static final String[] encodedStrings = new String[12];

    static {
        int index = 0;

        String encodedString = "";
        int keyLength = "".length();
        char bytes = '\u0013';
        int firstPointer = -1;
        int keyIterator = 62;
        boolean secondPass = false;

        while (true) {
            firstPointer++;
            char[] token = encodedString.substring(firstPointer, firstPointer + bytes).toCharArray();
            int secondPointer = 0;
            do {
                int xor;
                switch (secondPointer % 7) {
                case 0:
                    xor = 48;
                    break;
                case 1:
                    xor = 31;
                    break;
                case 2:
                    xor = 65;
                    break;
                case 3:
                    xor = 40;
                    break;
                case 4:
                    xor = 4;
                    break;
                case 5:
                    xor = 45;
                    break;
                default:
                    xor = 99;
                    break;
                }
                token[secondPointer] = (char) (token[secondPointer] ^ (keyIterator ^ xor));
                secondPointer++;
            } while (secondPointer < token.length);
            encodedStrings[index++] = new String(token).intern();

            if ((firstPointer += bytes) < keyLength) {
                bytes = encodedString.charAt(firstPointer);
                continue;
            }
            if (secondPass) {
                break;
            }
            // the second table is decoded with its own first length and key
            encodedString = "";
            keyLength = "".length();
            bytes = '\u0004';
            firstPointer = -1;
            keyIterator = 120;
            secondPass = true;
        }

        strings = encodedStrings[5];
        jarUrlPrefix = encodedStrings[7];
        jarScheme = encodedStrings[10];
        classExtension = encodedStrings[11];
    }

    //////////////////////////////////////
    // Members
    /**
     * Jar file URL.
     */
    protected final URL baseUrl;

    protected final Logger logger;

    ////////////////////////////////////////////////////////////
    // static API
    /**
     * Loads the classes accepted by the filter from all JAR files found in the
     * given directory. The order in which classes are loaded must not be assumed
     * to be fixed. A file that can't be loaded is logged and skipped.
     *
     * @param jars directory containing the JAR files which classes must be loaded.
     * @param filter decides which classes are returned.
     * @return Class instances for all loaded classes.
     */
    public static Class[] loadClasses(File jars, ClassFilter filter) {
        Assert.notNull(jars);
        Assert.notNull(filter);
        File[] files = jars.listFiles(new JarFileFilter());

        if (files == null) {
            return new Class[0];
        }

        List <Class> found = new ArrayList();

        for (int i = 0; i < files.length; i++) {
            try {
                JarClassLoader loader = new JarClassLoader(files[i]);
                found.addAll(Arrays.asList(loader.loadClasses(filter)));
            } catch (Exception e) {
                Logger.getLogger(encodedStrings[6]).log(Level.WARNING, encodedStrings[0], e);
            }
        }
        return (Class[]) found.toArray(new Class[found.size()]);
    }

    protected static String toClassName(String s) {
        String className = s.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);

        return className.substring(0, className.lastIndexOf(strings));
    }

    ////////////////////////////////////////////////////////////
    // API
    /**
     * Creates a class loader for the JAR file at the given URL.
     *
     * @param jarUrl URL of the JAR file.
     */
    public JarClassLoader(URL jarUrl) {
        super(new URL[]{jarUrl});
        this.baseUrl = jarUrl;
        logger = Logger.getLogger(encodedStrings[4]);
    }

    public JarClassLoader(File file) throws IOException {
        this(new URL(encodedStrings[2], "", file.getPath()));
    }

    /**
     * Loads all classes contained within the jar file specified when this
     * <code>ClassLoader</code> was created. For a Class to be loaded it
     * has to meet criteria specified by provided ClassFilter. The order
     * in which classes are returned is not required to be constant.
     *
     * @return Class [] array of all classes contained within jar.
     */
    public Class[] loadClasses(ClassFilter classFilter) throws IOException {
        Assert.notNull(classFilter);

        URL classJarUrl = new URL(encodedStrings[3], "", baseUrl + encodedStrings[8]);
        JarURLConnection connection = (JarURLConnection) classJarUrl.openConnection();
        JarFile classJar = connection.getJarFile();
        List list = new ArrayList();

        Enumeration entries = classJar.entries();

        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String entryName = entry.getName();
            if (!entry.isDirectory() && entryName.endsWith(encodedStrings[1])) {
                try {
                    Class clazz = loadClass(toClassName(entryName));
                    if (classFilter.accept(clazz)) {
                        list.add(clazz);
                    }
                } catch (Exception x) {
                    logger.log(Level.WARNING, encodedStrings[9], entries);
                }
            }
        }
        return (Class[]) list.toArray(new Class[list.size()]);
    }
}
