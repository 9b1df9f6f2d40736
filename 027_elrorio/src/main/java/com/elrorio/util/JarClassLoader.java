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
 * Custom class loader allows to load classes from jar sources.
 */
public final class JarClassLoader extends URLClassLoader {

    protected static final String EXTENSION = decodeString(maskToChars(""));
    protected static final char PATH_SEPARATOR = '/';
    protected static final char PACKAGE_SEPARATOR = '.';
    protected static final String FILE_PROTOCOL = decodeString(maskToChars(""));
    protected static final String JAR_PROTOCOL = decodeString(maskToChars(""));
    protected static final String JAR_SUFFIX = decodeString(maskToChars(""));

    /**
     * Loads classes accepted by the given {@link ClassFilter} from the jar files of the specified dir.
     *
     * @param jarDir directory, contains .jar files.
     * @param filter filter to select the loaded classes.
     * @return array of classes loaded from specified dir.
     * @see ClassFilter
     */
    public static Class[] loadClasses(File jarDir, ClassFilter filter) {
        Assert.notNull(jarDir);
        Assert.notNull(filter);

        File[] files = jarDir.listFiles(new JarFileFilter());
        if (files == null) {
            return new Class[0];
        }

        List result = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            try {
                JarClassLoader classLoader = new JarClassLoader(files[i]);
                Class[] classes = classLoader.loadClasses(filter);
                result.addAll(Arrays.asList(classes));
            } catch (Exception e) {
                java.util.logging.Logger.getLogger(MESSAGES[0]).log(Level.WARNING, MESSAGES[1], e);
            }
        }
        return (Class[]) result.toArray(new Class[result.size()]);
    }

    protected static String getClassName(String name) {
        StringBuffer sb = new StringBuffer(name);
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == PATH_SEPARATOR) {
                sb.replace(i, i + 1, String.valueOf(PACKAGE_SEPARATOR));
            }
        }
        return sb.substring(0, sb.lastIndexOf(EXTENSION));
    }

    //---------Lifecycle methods------------------------------------------------------------------------------------

    /**
     * Creates new instance of JarClassLoader.
     *
     * @param url URL to get {@code ".jar"} files.
     */
    public JarClassLoader(URL url) {
        super(new URL[]{url});

        this.url = url;
        this.logger = java.util.logging.Logger.getLogger(MESSAGES[0]);
    }

    public JarClassLoader(File jarFile) throws IOException {
        this(new URL(FILE_PROTOCOL, "", jarFile.getPath()));
    }

    /**
     * Loads classes accepted by the given {@link ClassFilter} from jar sources.
     *
     * @param filter filter to select the loaded classes.
     * @return array of classes loaded from jar source.
     * @throws java.net.MalformedURLException if .jar file path is incorrect.
     * @throws IOException                    if .jar file can't be read.
     * @see ClassFilter
     */
    public Class[] loadClasses(ClassFilter filter) throws IOException {
        Assert.notNull(filter);

        URL jarURL = new URL(JAR_PROTOCOL, "", url + JAR_SUFFIX);
        JarURLConnection jarURLConnection = (JarURLConnection) jarURL.openConnection();
        JarFile jarFile = jarURLConnection.getJarFile();

        List loadedObjects = new ArrayList();
        Enumeration entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            String zipName = zipEntry.getName();
            if (!zipEntry.isDirectory() && zipName.endsWith(EXTENSION)) {
                try {
                    Class zipClass = loadClass(getClassName(zipName));
                    if (filter.accept(zipClass)) {
                        loadedObjects.add(zipClass);
                    }
                } catch (Exception e) {
                    logger.log(Level.WARNING, MESSAGES[2], entries);
                }
            }
        }

        return (Class[]) loadedObjects.toArray(new Class[loadedObjects.size()]);
    }

    //---------Internal state(Properties)----------------------------------------------------------------------------

    /**
     * {@code URL} to get resources with.
     *
     * @see #JarClassLoader(java.net.URL) 
     */
    protected final URL url;
    /**
     * Logger.
     */
    protected final java.util.logging.Logger logger;

    private static final String[] MESSAGES = {decodeString(maskToChars("")), decodeString(maskToChars("")),
            decodeString(maskToChars(""))};

    private static char[] maskToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] working = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = working;
            int index = i;
            char c = target[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 60;
                    break;
                default:
                    mask = 75;
                    break;
            }
            target[index] = (char) (c ^ mask);
        }
        return new String(working).intern();
    }
}
