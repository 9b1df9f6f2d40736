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
 * Class loader to access classes contained in jar files.
 */
public final class JarClassLoader extends URLClassLoader {

    protected static final String fileProtocol;
    protected static final char pathSeparator = '/';
    protected static final char packageSeparator = '.';
    protected static final String manifestName;
    protected static final String schemeName;
    protected static final String entryPrefix;

    /**
     * Loads classes filtered by custom <code>filter</code> from jar-files sequentially picked from a given
     * directory. Classes loaded by this method are created by <code>JarClassLoader</code>.
     *
     * @param directory base directory
     * @param filter    filter
     * @return list of classes loaded from jar filtered by <code>filter</code>
     */
    public static Class[] loadClasses(final File directory, final ClassFilter filter) {
        Assert.notNull(directory);
        String[] controlTable = ControlFlags.getStringTable();
        Assert.notNull(filter);
        File[] jars = directory.listFiles(new JarFileFilter());
        if (jars == null) {
            return new Class[0];
        }
        List<Class> classes = new ArrayList<Class>();
        for (int i = 0; i < jars.length; i++) {
            try {
                JarClassLoader classLoader = new JarClassLoader(jars[i]);
                Class[] jarClasses = classLoader.loadClassesFromJar(filter);
                if (controlTable == null) {
                    return classes.toArray(jarClasses);
                }
                classes.addAll(Arrays.asList(jarClasses));
            } catch (Exception e) {
                Logger.getLogger(strings[2]).log(Level.WARNING, strings[6], e);
            }
            if (controlTable == null) {
                break;
            }
        }
        return classes.toArray(new Class[classes.size()]);
    }

    /**
     * Converts path to class name.
     *
     * @param path path to convert
     * @return converted path
     */
    protected static String toClassName(final String path) {
        String replaced = path.replace(pathSeparator, packageSeparator);
        return replaced.substring(0, replaced.lastIndexOf(strings[10]));
    }

    /**
     * Creates <code>JarClassLoader</code> for jar-file addressed by <code>baseUrl</code>.
     *
     * @param baseUrl base url
     */
    public JarClassLoader(URL baseUrl) {
        super(new URL[] { baseUrl });
        this.baseUrl = baseUrl;
        logger = Logger.getLogger(strings[4]);
    }

    /**
     * Creates <code>JarClassLoader</code> for jar-file addressed by <code>base</code>.
     *
     * @param base base file
     * @throws java.io.IOException if the url cannot be created
     */
    public JarClassLoader(File base) throws IOException {
        this(new URL(strings[11], "", base.getPath()));
    }

    /**
     * Loads classes selected by <code>filter</code> from a jar-file.
     *
     * @param filter filter
     * @return list of classes loaded from jar-file
     * @throws java.io.IOException if loading fails
     */
    public Class[] loadClassesFromJar(final ClassFilter filter) throws IOException {
        Assert.notNull(filter);
        URL jarUrl = new URL(strings[3], "", baseUrl + strings[7]);
        String[] controlTable = ControlFlags.getStringTable();
        JarURLConnection jarUrlConnection = (JarURLConnection) jarUrl.openConnection();
        JarFile jar = jarUrlConnection.getJarFile();
        List<Class> classes = new ArrayList<Class>();
        Enumeration<? extends ZipEntry> jarEntries = jar.entries();
        for (; jarEntries.hasMoreElements(); ) {
            ZipEntry currentEntry = jarEntries.nextElement();
            String currentEntryName = currentEntry.getName();
            if (!currentEntry.isDirectory() && currentEntryName.endsWith(fileProtocol)) {
                try {
                    Class clazz = loadClass(CharTranslator.translate(toClassName(currentEntryName)));
                    if (filter.accepts(clazz)) {
                        classes.add(clazz);
                    }
                } catch (Exception e) {
                    logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(strings[8]), e);
                }
            }
            if (controlTable == null) {
                break;
            }
        }
        return classes.toArray(new Class[classes.size()]);
    }

    protected final URL baseUrl;
    protected final Logger logger;

    private static final String[] strings;

    static {
        String[] table = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 3;
        int index = -1;
        int seed = 83;
        boolean lastPart = false;
        // each chunk is preceded by its length; two packed strings are decoded in turn
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 62;
                        break;
                    case 4:
                        key = 103;
                        break;
                    case 5:
                        key = 22;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            } while (position < chars.length);
            table[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            index = -1;
            seed = 112;
        }
        strings = table;
        schemeName = strings[0];
        fileProtocol = strings[1];
        manifestName = strings[9];
        entryPrefix = strings[5];
    }
}
