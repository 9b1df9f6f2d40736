package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

/**
 * {@link FileFinder} implementation which scans a file system for
 * instances of {@code Class} matching a {@link FileFilter}
 */
public class ClassFinder implements FileFinder {

    private static final FileFilter CLASS_FILE_FILTER;

    private static final String EMPTY = "";

    private final File directory;
    private final String packageName;
    private final FileFilter fileFilter;

    private static Parameters[] parameters;

    private static final String[] messages;

    // Decodes the message table, which is stored as length-prefixed segments.
    static {
        setParameters(null);
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int data_length = data.length();
        int segment_length = 13;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segment_length), 116);
            position += segment_length;
            if (position < data_length) {
                segment_length = data.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
        CLASS_FILE_FILTER = new SuffixFileFilter();
    }

    /**
     * Creates a new instance.
     *
     * @param directory Directory searched for {@code Class} files.
     * @param packageName Package to which {@code Class} files belong.
     * @param fileFilter Applied to all files stored in the search root.
     */
    public ClassFinder(File directory, String packageName, FileFilter fileFilter) {
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(packageName);
        this.packageName = packageName;
        Assert.notNull(fileFilter);
        this.fileFilter = fileFilter;
    }

    /**
     * Creates a new instance.
     *
     * @param directory Directory searched for {@code Class} files.
     * @param packageName Package to which {@code Class} files belong.
     */
    public ClassFinder(File directory, String packageName) {
        this(directory,packageName, CLASS_FILE_FILTER);
    }

    /**
     * Scans the directory for {@code Class} files.
     *
     * @return All {@code Class} files found.
     *
     * @throws ClassScanException If any class could not be resolved.
     */
    @Override
    public Collection<Class> findClasses() throws ClassScanException {
        Parameters[] current_parameters = getParameters();
        Collection collection;
        try {
            UnaryFunction to_class_function =
                new FileTextReader(packageName, false)
                    .then(new PathToClassName())
                    .then(new ClassLoadFunction());

            collection = (Collection) new FileListFunction(fileFilter)
                .then(new MapFunction(to_class_function))
                .then(new CollectToList())
                .evaluate(directory);
        } catch (Exception e) {
            throw new ClassScanException(e);
        }
        if (current_parameters != null) {
            Parameters.setEnabled(Parameters.isActive());
        }
        return collection;
    }

    @Override
    public String toString() {
        String text = messages[1] +
            directory +
            '\'' +
            messages[0] +
            packageName +
            '\'' +
            '}';
        if (!Parameters.isEnabled()) {
            setParameters(new Parameters[4]);
        }
        return text;
    }

    public static void setParameters(Parameters[] parameters) {
        ClassFinder.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
