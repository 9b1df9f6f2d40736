package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

public class ClassFinder implements ClassScanner {

    private static final FileFilter defaultFilter = new ExtensionFileFilter();
    private static final String defaultPrefix = "";

    private final File directory;
    private final String pattern;
    private final FileFilter filter;

    public ClassFinder(File directory, String pattern, FileFilter filter) {
        Checks.notNull(directory);
        this.directory = directory;

        Checks.notNull((Object) pattern);
        this.pattern = pattern;

        Checks.notNull(filter);
        this.filter = filter;
    }

    public ClassFinder(File directory, String pattern) {
        this(directory, pattern, defaultFilter);
    }

    @Override
    public Collection<Class> findClasses() throws ClassScanException {
        try {
            return (Collection) new FileScanner(filter)
                    .then(new ScanCollector(new PatternSelector(pattern, false).then(new PathNormalizer()).then(new ClassNameMapper())))
                    .then(new ClassResultCollector())
                    .evaluate(directory);
        } catch (Exception e) {
            throw new ClassScanException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(directory).append('\'').append(labels[0]).append(pattern).append('\'').append('}').toString();
    }

    private static int[] xorKeys() {
        return new int[] {
                0x00000041,
                0x00000031,
                0x0000007D,
                0x0000002E,
                0x00000067,
                0x00000028,
                0x00000058
        };
    }

    private static final String[] labels = labels();

    // Decodes the length-prefixed, XOR-masked string table.
    private static String[] labels() {
        String encoded = "";
        String[] labels = new String[2];
        char[] tmpChars;
        int idx = 0, k;
        int c = 0, lastIdx = 13;
        while (true) {
            tmpChars = encoded.substring(c, c + lastIdx).toCharArray();
            k = 0;
            do {
                tmpChars[k] = (char) (tmpChars[k] ^ (113 ^ xorKeys()[k % 7]));
                k++;
            } while (k < tmpChars.length);
            labels[idx++] = new String(tmpChars).intern();
            c += lastIdx;
            if (c >= encoded.length()) break;
            lastIdx = encoded.charAt(c);
            c++;
        }
        return labels;
    }

}
