/*
 * Gathers the classes listed in a manifest attribute across the files that a filter selects under
 * a starting file. getClasses lists the files and reads the attribute from each one, logging read
 * errors rather than throwing. It splits each value into names, trims them, drops empty ones and
 * merges everything into one set. Each name is then loaded through ClassForName, and only the
 * non-null results are kept. Any exception along this chain becomes a ProviderException.
 */
package com.elrorio.util.jar;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.CollectionsAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.file.ListFiles;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.ClassForName;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

public class ManifestClassProvider implements ClassProvider {

    /**
     * The default filter for the two-argument constructor, shared by every such instance; it
     * applies JarFileFilter's suffix check.
     */
    private final static FileFilter FILTER = new JarFileFilter();

    private static final String SEPARATOR = "";

    private final File file;
    private final String attribute;
    private final FileFilter filter;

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
        int count = callCount;
        Collection<Class> classes;
        try {
            // Passing false means a file whose manifest can't be read contributes an empty value
            // instead of aborting the whole scan.
            UnaryFunction<File,Collection<String>> function = new GetManifestAttribute(attribute,
                                                                                       false).
                                                              then(new Split()).
                                                              then(new TrimValues());

            // ListFiles applies filter to file, CollectData runs the per-file chain on each listed
            // file and merges the names, and GetClasses loads them. The cast to Collection<Class>
            // is unchecked.
            classes = (Collection<Class>) new ListFiles(filter).
                                       then(new CollectData(function)).
                                       then(new GetClasses()).evaluate(file);
        } catch (Exception e) {
            throw new ProviderException(e);
        }
        if (count != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return classes;
    }

    @Override
    public String toString() {
        int count = callCount;
        String s = strings[0] + file + '\'' + strings[1] + attribute + '\'' + '}';
        if (AbstractEvent.flag) {
            count++;
            callCount = count;
        }
        return s;
    }



    public static class GetClasses extends UnaryFunction<Collection<String>, Collection<Class>> {

        @Override
        public Collection<Class> evaluate(Collection<String> object) {
            // Names are loaded into a set through ClassForName, and entries that came back null
            // are then removed, so the result holds only classes that were actually loaded.
            return Algorithms.copyIf(Algorithms.forEach(TransformIterator.iterator(
                                                            object,
                                                            new ClassForName(false)
                                                        ),
                                                       CollectionAppender.setAppender()).
                                                 getCollection(),
                                     UnaryPredicate.not(new IsNull<>()));

        }
    }

    public static class TrimValues extends UnaryFunction<Collection<String>, Collection<String>> {

        @Override
        public Collection<String> evaluate(Collection<String> object) {

            // Trimming happens before filtering so that whitespace-only entries are dropped too:
            // [" a ", "  "] becomes ["a"].
            return Algorithms.copyIf(TransformIterator.iterator(object, new Trim()),
                                     new NotEmpty());
        }
    }

    public static class NotEmpty extends UnaryPredicate<String> {
        @Override
        public boolean evaluate(String object) {
            // Used after Trim, so a string made only of whitespace already has length zero here.
            return object.length() > 0;
        }
    }

    public static class Trim extends UnaryFunction<String, String> {
        @Override
        public String evaluate(String object) {
            return object.trim();
        }
    }

    public static class Split extends UnaryFunction<String, Collection<String>> {
        @Override
        public Collection<String> evaluate(String object) {
            // The parts are returned as a set, so a name repeated exactly within one attribute
            // value appears once.
            return CollectionTools.set(object.split(SEPARATOR));
        }
    }

    public static class CollectData extends UnaryFunction<Collection<File>,Collection<String>> {
        private final UnaryFunction<File,Collection<String>> function;


        public CollectData(UnaryFunction<File, Collection<String>> function) {
            this.function = function;
        }

        @Override
        public Collection<String> evaluate(Collection<File> object) {
            // Every file's names are appended into one set, so a class listed by several files is
            // loaded only once.
            return Algorithms.forEach(TransformIterator.iterator(object,
                                                                 function),
                                      CollectionsAppender.setAppender()).getCollection();
        }
    }

    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, then interns the
     * result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

   public static int callCount;

}
