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
import java.util.zip.ZipEntry;

/**
 * Class which can be used to load a set of classes which are contained in a jar file.<br>
 * Usage: new JarClassLoader(new File("Plugins.jar")).loadClasses(
 * new ClassFilter() {<br>
 * &nbsp;      public boolean accept(Class aClass) {<br>
 * &nbsp;         return aClass.isAssignableFrom(AbstractPlugin.class);<br>
 * &nbsp;      }<br>
 * &nbsp; });<br>
 */
public final class JarClassLoader extends URLClassLoader {

    protected static final String
            EXTENSION = decodeString(toCharBuffer(""));
    protected static final char
            PATH_SEPARATOR = '/',
            PACKAGE_SEPARATOR = '.';
    protected static final String
            FILE_PROTOCOL = decodeString(toCharBuffer("")),
            JAR_PROTOCOL = decodeString(toCharBuffer("")),
            JAR_SUFFIX = decodeString(toCharBuffer(""));
    protected final URL url;
    protected final java.util.logging.Logger logger;

    private static final String[] messages = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    /**
     * Loads all classes (matching the class filter) from each matching file in the given directory.
     *
     * @param rootFile    root directory
     * @param classFilter class filter
     * @return an array of loaded classes
     */
    public static Class[] loadClasses(File rootFile, ClassFilter classFilter) {
        Assert.notNull(rootFile);
        Assert.notNull(classFilter);
        File[] jarFiles = rootFile.listFiles(new JarClassLoader$1());
        if (jarFiles == null) {
            return new Class[0];
        }
        List classes = new ArrayList();
        for (int i = 0; i < jarFiles.length; i++) {
            try {
                JarClassLoader jarClassLoader = new JarClassLoader(jarFiles[i]);
                classes.addAll(Arrays.asList(jarClassLoader.loadClasses(classFilter)));
            } catch (Exception e) {
                java.util.logging.Logger.getLogger(messages[0]).log(Level.WARNING, messages[1], e);
            }
        }
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    /**
     * Returns the fully qualified name of the class contained in the specified zip entry
     * @param zipEntry zip entry
     * @return class name
     */
    protected static String getClassName(String zipEntry) {
        String className = zipEntry.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);
        return className.substring(0, className.lastIndexOf(EXTENSION));
    }

    /**
     * Constructs a new JarClassLoader for the specified URL and using the parent class loader for delegation.
     *
     * @param url the URL from which to load classes and resources
     */
    public JarClassLoader(URL url) {
        super(new URL[]{url});
        this.url = url;
        logger = java.util.logging.Logger.getLogger(messages[0]);
    }

    /**
     * Constructs a new JarClassLoader for the specified file (it should be a valid jar file).
     *
     * @param file file that should be a valid jar file
     * @throws IOException if the file path cannot be turned into a URL.
     */
    public JarClassLoader(File file) throws IOException {
        this(new URL(FILE_PROTOCOL, "", file.getPath()));
    }

    /**
     * Loads all classes which match the specified ClassFilter from each file contained in the jar file
     *
     * @param classFilter ClassFilter to use for filtering.
     * @return an array of loaded classes
     * @throws IOException if the ClassLoader could not access the jar file
     */
    public Class[] loadClasses(ClassFilter classFilter) throws IOException {
        Assert.notNull(classFilter);
        JarURLConnection jarConnection = (JarURLConnection) new URL(
                JAR_PROTOCOL, "", new StringBuilder()
                .append(url)
                .append(JAR_SUFFIX)
                .toString()
        ).openConnection();

        JarFile jarFile = jarConnection.getJarFile();
        List classList = new ArrayList();
        for (Enumeration enumeration = jarFile.entries(); enumeration.hasMoreElements();) {
            ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
            String name = zipEntry.getName();
            if (!zipEntry.isDirectory()) {
                if (name.endsWith(EXTENSION)) {
                    try {
                        Class aClass = loadClass(getClassName(name));
                        if(classFilter.accept(aClass)) {
                            classList.add(aClass);
                        }
                    } catch (Exception e) {
                        logger.log(Level.WARNING, messages[2], enumeration);
                    }
                }
            }
        }
        return (Class[]) classList.toArray(new Class[classList.size()]);
    }

        private static char[] toCharBuffer(String val) {
            char[] buf = val.toCharArray();
            if(buf.length < 2) {
                buf[0] = (char)(buf[0] ^ 71);
            }
            return buf;
        }

        private static String decodeString(char[] buf) {
            for(int i = 0, size = buf.length; i < size; i++) {
                buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 11 : ((i % 5 == 1) ? 22 : ((i % 5 == 2) ? 44 : ((i % 5 == 3) ? 15 : 71)))));
            }
            return new String(buf).intern();
        }
}
