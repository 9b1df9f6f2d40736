package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

public class PackageClassScanner implements ClassFinder {

    private final File directory;
    private final String packageName;
    private final FileFilter fileFilter;

    private static final FileFilter classFileFilter = new FileSuffixFilter();
    private static final String[] strings;

    // string constants are stored packed, each chunk followed by the length of the next one
    static {
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int length = packed.length();
        char chunkLength = '\u001d';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength));
            if ((index += chunkLength) < length) {
                chunkLength = packed.charAt(index);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public PackageClassScanner(File directory, String packageName, FileFilter fileFilter) {
        Arguments.checkNotNull(directory);
        this.directory = directory;
        Arguments.checkNotNull((Object) packageName);
        this.packageName = packageName;
        Arguments.checkNotNull(fileFilter);
        this.fileFilter = fileFilter;
    }

    public PackageClassScanner(File directory, String packageName) {
        this(directory, packageName, classFileFilter);
    }

    @Override
    public Collection<Class> find() throws ClassScanException {
        boolean flagState = getFlag();
        Collection collection;
        try {
            Transformer contentMatchTransformer =
                new FileContentReader(packageName, false).then(new ClassNameMatcher()).then(new ClassTypeVisitor());
            collection = (Collection) new FileCollector(fileFilter).then(new FileCollectionMapper(contentMatchTransformer))
                    .then(new ClassNameResolver()).evaluate(directory);
        } catch (Exception e) {
            throw new ClassScanException(e);
        }
        if (!flagState) {
            Preconditions.setEnabled(Preconditions.isEnabled());
        }
        return collection;
    }

    @Override
    public String toString() {
        boolean flagState = isFlagClear();

        String result = new StringBuilder().append(strings[0]).append(directory).append('\'')
                .append(strings[1]).append(packageName).append('\'')
            .append('}').toString();

        if (Preconditions.isDisabled()) {
            setFlag(!flagState);
        }
        return result;
    }

    private static boolean flag = true;

    public static void setFlag(boolean flag) {
        PackageClassScanner.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        return !getFlag();
    }

    // reverses the XOR obfuscation of a string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        char key = 7;
        for (int i = 0; i < chars.length; i++) {
            switch (i % 7) {
                case 0: chars[i] = (char) (chars[i] ^ key ^ '@');
                    break;
                case 1: chars[i] = (char) (chars[i] ^ key ^ 21);
                    break;
                case 2: chars[i] = (char) (chars[i] ^ key ^ ';');
                    break;
                case 3: chars[i] = (char) (chars[i] ^ key ^ '9');
                    break;
                case 4: chars[i] = (char) (chars[i] ^ key ^ '5');
                    break;
                case 5: chars[i] = (char) (chars[i] ^ key ^ 'z');
                    break;
                default: chars[i] = (char) (chars[i] ^ key ^ 'k');
            }
        }
        return new String(chars).intern();
    }
}
