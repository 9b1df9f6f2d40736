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

    protected static final String ENTRY_SUFFIX;
    protected static final char PATH_SEPARATOR = '/';
    protected static final char PACKAGE_SEPARATOR = '.';
    protected static final String RESERVED_TEXT;
    protected static final String SPARE_TEXT;
    protected static final String EXTRA_TEXT;

    protected final URL rootUrl;
    protected final Logger logger;
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 47;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The table continues in a second block with its own key
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            offset = -1;
            key = 44;
            lastPart = true;
        }
        strings = decoded;
        ENTRY_SUFFIX = strings[5];
        RESERVED_TEXT = strings[10];
        EXTRA_TEXT = strings[7];
        SPARE_TEXT = strings[8];
    }

    public static Class[] loadClassesFromDirectory(File directory, ClassFilter classFilter) {
        Arguments.requireNonNull(directory);
        String[] flags = ControlFlags.get();
        Arguments.requireNonNull(classFilter);
        File[] jars = directory.listFiles(new ClassFileFilter());
        if (jars == null) {
            return new Class[0];
        }
        List<Class> classes = new ArrayList<>();
        for (File jar : jars) {
            try {
                JarClassLoader loader = new JarClassLoader(jar);
                Class[] jarClasses = loader.loadClassesFromJar(classFilter);
                if (flags != null) {
                    return classes.toArray(jarClasses);
                }
                classes.addAll(Arrays.asList(jarClasses));
            } catch (Exception e) {
                Logger.getLogger(strings[6]).log(Level.WARNING, strings[4], e);
            }
            // Only the first file is processed while the control flags are set
            if (flags != null) {
                break;
            }
        }
        return classes.toArray(new Class[classes.size()]);
    }

    protected static String toPackageName(String className) {
        String name = className.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);
        return name.substring(0, name.lastIndexOf(strings[0]));
    }

    public JarClassLoader(URL rootUrl) {
        super(new URL[] { rootUrl });
        this.rootUrl = rootUrl;
        logger = Logger.getLogger(strings[3]);
    }

    public JarClassLoader(File file) throws IOException {
        this(new URL(strings[9], "", file.getPath()));
    }

    public Class[] loadClassesFromJar(ClassFilter classFilter) throws IOException {
        Arguments.requireNonNull(classFilter);
        String[] flags = ControlFlags.get();
        URL jarUrl = new URL(strings[11], "", new StringBuilder()
                .append(rootUrl)
                .append(strings[1])
                .toString());
        JarURLConnection connection = (JarURLConnection)jarUrl.openConnection();
        JarFile jarFile = connection.getJarFile();
        List<Class> classes = new ArrayList<>();
        Enumeration entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String entryName = entry.getName();
            if (!entry.isDirectory() && entryName.endsWith(ENTRY_SUFFIX)) {
                try {
                    Class clazz = loadClass(Texts.normalize(toPackageName(entryName)));
                    if (classFilter.accept(clazz)) {
                        classes.add(clazz);
                    }
                } catch (Exception e) {
                    logger.log(Level.WARNING, Texts.message(strings[2]), e);
                }
            }
            // Only the first entry is processed while the control flags are set
            if (flags != null) {
                break;
            }
        }
        return classes.toArray(new Class[classes.size()]);
    }
}
