package com.elrorio.util.jar;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.file.ListFiles;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

public class ManifestClassProvider implements ClassProvider {

    private static final FileFilter FILTER = new JarFileFilter();
    private static final String SEPARATOR = "";

    private final File file;
    private final String attribute;
    private final FileFilter filter;

    public static boolean flag;

    public ManifestClassProvider(File file, String attribute, FileFilter filter) {
        Assert.notNull(file);
        this.file = file;

        Assert.notNull(attribute);
        this.attribute = attribute;

        Assert.notNull(filter);
        this.filter = filter;
    }

    public ManifestClassProvider(File file, String attribute) {
        this(file, attribute, FILTER);
    }

    public Collection<Class> getClasses() throws ProviderException {
        boolean flag = ManifestClassProvider.flag;
        Collection collection;
        try {
            UnaryFunction getData = new GetManifestAttribute(attribute, false)
                .then(new Split())
                .then(new TrimValues());

            collection = (Collection) new ListFiles(filter)
                .then(new CollectData(getData))
                .then(new GetClasses())
                .evaluate(file);
        } catch (Exception e) {
            throw new ProviderException(e);
        }
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return collection;
    }

    @Override public String toString() {
        boolean flag = ManifestClassProvider.flag;
        String s = STRINGS[1] + file + '\'' + STRINGS[0] + attribute + '\'' + '}';
        if (AbstractEvent.flag) {
            ManifestClassProvider.flag = !flag;
        }
        return s;
    }

    @SuppressWarnings("all") private static final String[] STRINGS = {
        decode(stringToChars("")),
        decode(stringToChars(""))
    };

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x3D;
        }
        return chars;
    }

    // XOR each character with a key chosen by its position
    private static String decode(char[] chars) {
        for(int i = 0, t = chars.length; i < t; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 0x3E;
                    break;
                case 1:
                    key = 0x3A;
                    break;
                case 2:
                    key = 0x6A;
                    break;
                case 3:
                    key = 0x47;
                    break;
                default:
                    key = 0x3D;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
