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
import java.util.zip.ZipEntry;

/**
 * This implementation of <code>ClassLoader</code> may be used to load classes for <code>jar</code> files.
 */
public final class JarClassLoader extends URLClassLoader {

  protected static final String  EXTENSION = decodeString(toKeyedChars(""));  //$NON-NLS-1$
  protected static final char    PATH_SEPARATOR = '/';
  protected static final char    PACKAGE_SEPARATOR = '.';
  protected static final String  FILE_PROTOCOL = decodeString(toKeyedChars(""));  //$NON-NLS-1$
  protected static final String  JAR_PROTOCOL = decodeString(toKeyedChars(""));  //$NON-NLS-1$
  protected static final String  JAR_SUFFIX = decodeString(toKeyedChars(""));  //$NON-NLS-1$

  private static final String[]  messages = {
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
    decodeString(toKeyedChars(""))  //$NON-NLS-1$
  };

  /**
   * Loads all classes from <code>jar</code> files in <code>dir</code> that pass the filter <code>filter</code>.
   *
   * @param dir    the directory to load classes from.
   * @param filter the filter that all loaded classes must pass.
   *
   * @return the loaded classes array.
   * @throws IllegalArgumentException if either of the arguments is <code>null</code>.
   */
  public static Class[] loadClasses(File dir, ClassFilter filter) {
    Assert.notNull(dir);
    Assert.notNull(filter);

    File[] files = dir.listFiles(new JarClassLoader$JarFileFilter());
    if (files == null)
      return new Class[0];

    List classes = new ArrayList();
    for (int i = 0; i < files.length; i++) {
      try {
        classes.addAll(Arrays.asList(new JarClassLoader(files[i]).loadClasses(filter)));

      } catch (Exception e) {

        java.util.logging.Logger.getLogger(messages[0]).log(Level.WARNING, messages[1], e);
      }
    }

    return (Class[]) classes.toArray(new Class[classes.size()]);
  }

  protected static String getClassName(String entryName) {
    String name = entryName.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);

    // remove extension
    return name.substring(0, name.lastIndexOf(EXTENSION));
  }

  protected final URL                       url;
  protected final java.util.logging.Logger  logger;

  /**
   * Creates with the <code>url</code> specified.
   *
   * @param url the URL to use.
   *
   * @throws IllegalArgumentException if the <code>url</code> argument is <code>null</code>.
   */
  public JarClassLoader(URL url) {
    super(new URL[] {url});
    this.url = url;
    logger = java.util.logging.Logger.getLogger(messages[0]);
  }

  /**
   * Creates with the <code>file</code> specified.
   *
   * @param file the file to use.
   *
   * @throws IllegalArgumentException if the <code>file</code> argument is <code>null</code>.
   * @throws IOException              if the specified file was not found.
   */
  public JarClassLoader(File file) throws IOException {
    this(new URL(FILE_PROTOCOL, "", file.getPath()));  //$NON-NLS-1$
  }

  /**
   * Loads all classes from the <code>jar</code> file set with the constructor that pass the filter <code>filter</code>.
   *
   * @param filter the filter that all loaded classes must pass.
   *
   * @return the loaded classes array.
   * @throws IllegalArgumentException if the <code>filter</code> argument is <code>null</code>.
   * @throws IOException              if an error occurs opening the <code>JarFile</code>.
   */
  public Class[] loadClasses(ClassFilter filter) throws IOException {
    Assert.notNull(filter);

    // open JAR
    URL urlJar = new URL(JAR_PROTOCOL, "", url +JAR_SUFFIX);  //$NON-NLS-1$
    JarFile jar = ((JarURLConnection) urlJar.openConnection()).getJarFile();

    // load classes
    List classes = new ArrayList();
    for (Enumeration entries = jar.entries(); entries.hasMoreElements();) {

      ZipEntry entry = ((ZipEntry)entries.nextElement());
      String entryName = entry.getName();
      if (entry.isDirectory() || !entryName.endsWith(EXTENSION))
        continue;

      try {
        Class clazz = loadClass(getClassName(entryName));
        if (filter.accept(clazz))
          classes.add(clazz);

      } catch (Exception e) {

        logger.log(Level.WARNING, messages[2], entries);
      }
    }

    return (Class[]) classes.toArray(new Class[classes.size()]);
  }

  private static char[] toKeyedChars(String original) {
    char[] chars = original.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 41;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i = 0;
    for (int n = chars.length; n > i; i++) {
      int chart = 41;
      switch (i % 5) {
      case 0:
        chart = 74;
        break;
      case 1:
        chart = 70;
        break;
      case 2:
        chart = 30;
        break;
      case 3:
        chart = 117;
        break;
      default:
        chart = 41;
      }
      chars[i] = (char) (chars[i] ^ chart);
    }
    return new String(chars).intern();
  }

}
