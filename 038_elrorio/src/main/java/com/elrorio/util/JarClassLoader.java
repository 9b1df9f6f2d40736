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
 * Provides facilities for loading jars, retrieving
 * resources from them and to list supported by them
 * classes.
 */
public final class JarClassLoader extends URLClassLoader {

    protected static final String nameSeparator;

    protected static final String jarUrlPrefix;
    protected static final String entrySuffix;

    protected static final String resourcePrefix;

    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 73;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0003';
            position = -1;
            key = 42;
            lastPart = true;
        }
        strings = decoded;
        resourcePrefix = strings[2];
        jarUrlPrefix = strings[5];
        entrySuffix = strings[10];
        nameSeparator = strings[3];
    }

    protected static final char PATH_SEPARATOR = '/';
    protected static final char PACKAGE_SEPARATOR = '.';


    protected final URL baseUrl;
    protected final Logger logger;

    public static Class[] loadClassesFromDirectory(File classPath, ClassFilter filter) {
        Assert.notNull(classPath);
        int[] flags = IntArrayHolder.get();
        Assert.notNull(filter);

        final File[] files = classPath.listFiles(new JarFileFilter());
        if (files == null) {
            return new Class[0];
        } else {

            List<Class> classes = new ArrayList<>();

            for (int i = 0; i < files.length; i++) {
                try {
                    JarClassLoader jarLoader = new JarClassLoader(files[i]);
                    Class[] found = jarLoader.findClassesInJar(filter);
                    if (flags != null)
                        return classes.toArray(found);
                    classes.addAll(Arrays.asList(found));
                } catch (Exception e) {
                    Logger.getLogger(strings[11])
                            .log(Level.WARNING, strings[1], e);
                }
                if (flags != null)
                    break;
            }
            return classes.toArray(new Class[classes.size()]);
        }
    }

    protected static String toClassName(String pathName) {
        pathName = pathName.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);
        return pathName.substring(0, pathName.lastIndexOf(strings[3]));
    }

    public JarClassLoader(URL jarUrl) {
        super(new URL[]{jarUrl});
        baseUrl = jarUrl;
        logger = Logger.getLogger(strings[4]);
    }

    public JarClassLoader(File jarFile) throws IOException {
        this(new URL(strings[0], "", jarFile.getPath()));
    }

    public Class[] findClassesInJar(ClassFilter filter) throws IOException {
        Assert.notNull(filter);

        URL inputUrl = new URL(strings[8], "", baseUrl + strings[9]);
        JarURLConnection jarConnection = (JarURLConnection) inputUrl.openConnection();
        JarFile jarFile = jarConnection.getJarFile();
        List<Class> matchedClasses = new ArrayList<>();
        int[] flags = IntArrayHolder.get();
        Enumeration jarEntries = jarFile.entries();
        while (jarEntries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) jarEntries.nextElement();
            String jarEntryName = entry.getName();
            if (!entry.isDirectory()
                    && jarEntryName.endsWith(strings[7])) {
                try {
                    Class nextClass = loadClass(toClassName(jarEntryName));
                    if (filter.accept(nextClass))
                        matchedClasses.add(nextClass);
                } catch (Exception e) {
                    logger.log(Level.WARNING, strings[6], jarEntries);
                }
            }
            if (flags != null)
                break;
        }
        return (Class[]) matchedClasses.toArray(new Class[matchedClasses.size()]);
    }
}
