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
import java.util.Iterator;

public class ManifestClassProvider implements ClassProvider {

  //~ Static fields/initializers ---------------------------------------------------------------------------------------

  private static final FileFilter FILTER = new JarFileFilter();
  private static final String SEPARATOR = "";

  //~ Instance fields --------------------------------------------------------------------------------------------------

  private final File file;
  private final String attribute;
  private final FileFilter filter;
  public static int checkCount;

  //~ Constructors -----------------------------------------------------------------------------------------------------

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

  //~ Methods ----------------------------------------------------------------------------------------------------------

  public Collection<Class> getClasses() throws ClassProvider.ProviderException {
    int count = checkCount;
    Collection<Class> classes;
    try {
      UnaryFunction<File, String> toString = new GetManifestAttribute(attribute, false);
      UnaryFunction<String, Collection<String>> split = new Split();
      UnaryFunction<Collection<String>, Collection<String>> trim = new TrimValues();
      UnaryFunction<File, Collection<String>> function = toString.then(split).then(trim);
      UnaryFunction<Collection<File>, Collection<String>> collectData = new CollectData(function);
      classes = (Collection<Class>) new ListFiles(filter).then(collectData).then(new GetClasses())
        .evaluate(file);
    } catch (Exception e) {
      throw new ClassProvider.ProviderException(e);
    }
    if (count != 0) {
      AbstractEvent.checkCount++;
    }
    return classes;
  }

  @Override
  public String toString() {
    String s = strings[1]+ file +'\''+strings[0]+ attribute +'\''+'}';
    if (AbstractEvent.checkCount != 0) {
      checkCount++;
    }
    return s;
  }

  private static final String[] strings = { decodeChars(stringToChars("")), decodeChars(stringToChars("")) };

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 57;
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      switch (i % 5) {
        case 2:
          chars[i] ^= 10;
          break;
        case 4:
          chars[i] ^= 57;
          break;
        case 3:
          chars[i] ^= 106;
          break;
        case 1:
          chars[i] ^= 6;
          break;
        case 0:
          chars[i] ^= 109;
          break;
      }
    }
    return new String(chars).intern();
  }

  public static class CollectData extends UnaryFunction<Collection<File>, Collection<String>> {

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final UnaryFunction<File, Collection<String>> function;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public CollectData(UnaryFunction<File, Collection<String>> function) {
      this.function = function;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public Collection<String> evaluate(Collection<File> collection) {
      return Algorithms.forEach(
        TransformIterator.iterator(collection, function),
        CollectionsAppender.<String>setAppender()
      ).getCollection();
    }
  }

  public static class TrimValues extends UnaryFunction<Collection<String>, Collection<String>> {

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public Collection<String> evaluate(Collection<String> collection) {
      Iterator<String> iterator = TransformIterator.iterator(collection, new Trim());
      return Algorithms.copyIf(iterator, new NotEmpty());
    }
  }

  public static class NotEmpty extends UnaryPredicate<String> {

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public boolean evaluate(String value) {
      return value.length() > 0;
    }
  }

  public static class Trim extends UnaryFunction<String, String> {

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public String evaluate(String s) {
      return s.trim();
    }
  }

  public static class Split extends UnaryFunction<String, Collection<String>> {

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public Collection<String> evaluate(String s) {
      return CollectionTools.set(s.split(ManifestClassProvider.SEPARATOR));
    }
  }

  public static class GetClasses extends UnaryFunction<Collection<String>, Collection<Class>> {

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public Collection<Class> evaluate(Collection<String> collection) {
      Iterator<Class> iterator = TransformIterator.iterator(collection, new ClassForName(false));
      Collection<Class> classes = Algorithms.forEach(
        iterator,
        CollectionAppender.<Class>setAppender()
      ).getCollection();
      UnaryPredicate<Class> predicate = UnaryPredicate.not(new IsNull<Class>());
      return Algorithms.copyIf(classes, predicate);
    }
  }
}
