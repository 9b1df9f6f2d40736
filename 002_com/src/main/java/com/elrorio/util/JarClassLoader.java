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
 * <code>JarClassLoader</code> loads the classes contained in a jar file.
 */
public final class JarClassLoader extends URLClassLoader {

    // constants
    /** .class file extension */
    protected static final String EXTENSION = ".class";

    /** path separator character */
    protected static final char PATH_SEPARATOR = '/';

    /** package separator character */
    protected static final char PACKAGE_SEPARATOR = '.';

    /** file protocol schema */
    protected static final String FILE_PROTOCOL = "file";

    /** jar protocol schema */
    protected static final String JAR_PROTOCOL = "jar";

    /** jar suffix */
    protected static final String JAR_SUFFIX = "!/";

    // variables
    /** class loader url. jar file should be in this url */
    protected final URL url;

    /** logger */
    protected final java.util.logging.Logger logger;

    /**
     * extract all classes that satisfy <code>ClassFilter</code> specified from
     * jar files in the path passed
     * 
     * @param path path the jar files are in
     * @param filter satisfied classes should pass through it
     * 
     * @return array of satisfied classes
     */
    public static Class[] loadClasses(File path, final ClassFilter filter) {

        // assertion
        Assert.notNull(path);
        // Both arguments are required before the directory is read.
        Assert.notNull(filter);

        // construct the filter
        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File file) {

                // Only regular files whose name ends in ".jar" are taken. The match is case
                // sensitive, so "LIB.JAR" is skipped, and subdirectories are not searched.
                return (file.isFile() && file.getName().endsWith(".jar"));

            }
        };

        // get files list
        File[] files = path.listFiles(fileFilter);
        // listFiles returns null when path is not a directory or cannot be read, which gives an
        // empty result rather than an error.
        if (files == null) {

            return new Class[0];

        }

        // iterate within files
        List list = new ArrayList();
        // Each jar gets its own loader, so a class in one jar cannot see classes found only in
        // another. A jar that fails is logged and the remaining jars are still scanned.
        for (int i = 0 ; i < files.length ; i++) {

            // for each file
            try {

                // construct a class loader
                JarClassLoader classLoader = new JarClassLoader(files[i]);

                // load the classes for the filter
                Class[] classes = classLoader.loadClasses(filter);

                // add them to classes list map
                list.addAll(Arrays.asList(classes));

            } catch (Exception e) {

                // log : error constructing a class loader
                java.util.logging.Logger logger =
                    java.util.logging.Logger.getLogger("elrorio.util");
                logger.log(Level.WARNING, "cannot load classes", e);

            }

        }

        // return the classes
        return (Class[])list.toArray(new Class[list.size()]);

    }

    /**
     * get class name from a class file name
     * 
     * @param filename class filename
     * 
     * @return class name
     */
    protected static String getClassName(String filename) {

        // replace path separators with package separators
        String pkg = filename.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);

        // eliminate extension
        int index = pkg.lastIndexOf(EXTENSION);

        // Turns an entry name into a binary class name, e.g. "org/x/Foo$Bar.class" gives
        // "org.x.Foo$Bar".
        return pkg.substring(0, index);

    }

    /**
     * construct a class loader for the jar file specified in <code>url</code>
     * 
     * @param url url to jar file
     */
    public JarClassLoader(URL url) {

        // The jar is the only search location. The default parent loader is asked first, so a
        // class that is also on the application class path is taken from there.
        super(new URL[] {url});

        this.url = url;

        // create logger
        logger = java.util.logging.Logger.getLogger("elrorio.util");

    }

    /**
     * construct class loader for the jar file specified
     * 
     * @param filename name of the jar file
     * 
     * @throws IOException if an error occurred constructing the url
     */
    public JarClassLoader(File filename) throws IOException {

        // Builds a file URL from the path as given, e.g. "lib/a.jar" becomes "file:lib/a.jar".
        this(new URL(FILE_PROTOCOL, "", filename.getPath()));

    }

    /**
     * load classes from the jar file passed that satisfy the filter specified
     * 
     * @param filter satisfied classes should pass through it
     * 
     * @return array of satisfied classes
     * 
     * @throws IOException if an error occurred reading the url connection
     */
    public Class[] loadClasses(ClassFilter filter) throws IOException {

        // assertion
        Assert.notNull(filter);

        // open url connection
        URL jarURL = new URL(JAR_PROTOCOL, "", url + JAR_SUFFIX);
        // The URL takes the form "jar:file:lib/a.jar!/". The trailing "!/" names the archive root,
        // so the connection exposes the whole jar.
        JarURLConnection conn = (JarURLConnection)jarURL.openConnection();

        // get the jar
        JarFile jarFile = conn.getJarFile();

        // variables
        List list = new ArrayList();

        // iterate within entries
        Enumeration entries = jarFile.entries();
        while(entries.hasMoreElements()) {

            // get entry name
            ZipEntry entry = (ZipEntry)entries.nextElement();
            String name = entry.getName();

            // continue if not a .class
            if (entry.isDirectory() || !name.endsWith(EXTENSION)) {

                // Directories and resources other than class files are skipped.
                continue;

            }

            // Exceptions from loading or filtering one class are logged and the scan moves on.
            // Errors such as NoClassDefFoundError are not caught here and end the call.
            try {

                // load class
                Class clazz = loadClass(getClassName(name));

                // accept if filter accepted
                if (filter.accept(clazz)) {

                    // Accepted classes keep the order of the jar entries.
                    list.add(clazz);

                }
            
            } catch (Exception e) {

                logger.log(Level.WARNING, "Error loading class.", e);

            }

        }

        return (Class[])list.toArray(new Class[list.size()]);
    }
}
