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
 * Jar class loader.
 */
public final class JarClassLoader extends URLClassLoader {

    protected static final String EXTENSION = decodeString(decodeChars(""));

    protected static final char PATH_SEPARATOR = '/';
    protected static final char PACKAGE_SEPARATOR = '.';

    protected static final String FILE_PROTOCOL = decodeString(decodeChars(""));
    protected static final String JAR_PROTOCOL = decodeString(decodeChars(""));
    protected static final String JAR_SUFFIX = decodeString(decodeChars(""));

    protected final URL url;
    protected final java.util.logging.Logger logger;

    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Loads classes that accepted by given {@link com.elrorio.util.ClassFilter} from all jar files stored
     * in the given directory.
     *
     * @param dir jar file dir.
     * @param filter class filter.
     * @return accepted classes from all jar files.
     */
    public static Class[] loadClasses(File dir, final ClassFilter filter) {
        Assert.notNull(dir);
        Assert.notNull(filter);
        File[] files = dir.listFiles(new FileFilter() {

            private static final String suffix = decodeString(decodeChars(""));

            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(suffix);
            }

            private static char[] decodeChars( String s ) {
            char chars[] = s.toCharArray();
            if( chars.length < 2 ) {
                chars[0] ^= 0x15;
            }
            return chars;
            }

            private static String decodeString( char[] chars ) {
            for( int i = 0, length = chars.length; length > i; i++ ) {
                chars[i] ^= (i%5) == 0 ? 'h' :
                            (i%5) == 1 ? '5' :
                            (i%5) == 2 ? 'P' :
                            (i%5) == 3 ? '\'' :
                            '\u0015';
            }
            return new String( chars ).intern();
            }
        });
        if (files == null) {
            return new Class[0];
        }
        List classes = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            try {
                classes.addAll(
                    Arrays.asList(new JarClassLoader(file).loadClasses(filter)));
            } catch (Exception e) {
                java.util.logging.Logger.getLogger(messages[0]).log(Level.WARNING,
                    messages[1], e);
            }
        }
        return (Class[])classes.toArray(new Class[classes.size()]);
    }

    protected static String getClassName(String resource) {
        String className = resource.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);
        return className.substring(0, className.lastIndexOf(EXTENSION));
    }

    /**
     * Creates jar class loader for given jar url.
     *
     * @param url jar uri.
     */
    public JarClassLoader(URL url) {
        super(new URL[] {url});
        this.url = url;
        logger = java.util.logging.Logger.getLogger(messages[0]);
    }

    /**
     * Creates jar class loader for given jar file pathname.
     *
     * @param file jar file.
     * @throws IOException if an I/O error occurs
     */
    public JarClassLoader(File file) throws IOException {
        this(new URL(FILE_PROTOCOL, "", file.getPath()));
    }

    /**
     * Loads all accepted classes from jar.
     *
     * @param filter class filter.
     * @return Accepted classes
     * @throws IOException If an I/O error has occurred
     */
    public Class[] loadClasses(ClassFilter filter) throws IOException {
        Assert.notNull(filter);
        URL jarUrl = new URL(JAR_PROTOCOL, "", url + JAR_SUFFIX);
        JarFile jarFile = ((JarURLConnection)jarUrl.openConnection()).getJarFile();
        List classes = new ArrayList();
        for (Enumeration e = jarFile.entries(); e.hasMoreElements();) {
            ZipEntry entry = ((ZipEntry)e.nextElement());
            String name = entry.getName();
            if (!entry.isDirectory() && name.endsWith(EXTENSION)) {
                try {
                    Class cls = loadClass(getClassName(name));
                    if (filter.accept(cls)) {
                        classes.add(cls);
                    }
                } catch (Exception e1) {
                    logger.log(Level.WARNING, messages[2], e1);
                }
            }
        }
        return (Class[])classes.toArray(new Class[classes.size()]);
    }

    private static char[] decodeChars( String s ) {
    char chars[] = s.toCharArray();
    if( chars.length < 2 ) {
        chars[0] ^= 0x18;
    }
    return chars;
    }

    private static String decodeString( char[] chars ) {
    for( int i = 0, length = chars.length; length > i; i++ ) {
        chars[i] ^= (i%5) == 0 ? '\u0004' :
                    (i%5) == 1 ? 'x' :
                    (i%5) == 2 ? 'z' :
                    (i%5) == 3 ? '&' :
                    '\u0018';
    }
    return new String( chars ).intern();
    }
}
