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
 * A specialized <code>ClassLoader</code> used to find and retrieve
 * <code>Class</code> objects from JAR files.
 */
public final class ClassFileLoader
        extends URLClassLoader {

   
   protected static final String CLASS_SUFFIX;

   
   protected static final char PATH_SEPARATOR = '/';

   
   protected static final char PACKAGE_SEPARATOR = '.';

   
   protected static final String RESOURCE_SEPARATOR;

   
   protected static final String MANIFEST_NAME;

   
   protected static final String PROTOCOL_NAME;
   
   
   
   protected final URL location;

   
   protected final Logger logger;

   private static final String[] STRINGS;

   static {
      String[] strings = new String[12];
      int count = decodeSegments(strings, 0, "", '\u0006', 69);
      decodeSegments(strings, count, "", '\u0003', 77);
      STRINGS = strings;
      CLASS_SUFFIX = strings[0];
      PROTOCOL_NAME = strings[7];
      RESOURCE_SEPARATOR = strings[4];
      MANIFEST_NAME = strings[10];
   }

   /**
    * Decodes the length-prefixed segments of <code>encoded</code> into
    * <code>target</code> starting at <code>count</code> and returns the
    * number of entries filled so far.
    */
   private static int decodeSegments(String[] target,
                                     int count,
                                     String encoded,
                                     char firstLength,
                                     int key) {
      int length = encoded.length();
      int segmentLength = firstLength;
      int position = -1;
      while (true) {
         position++;
         char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
         } while (index < chars.length);
         target[count++] = new String(chars).intern();
         if ((position += segmentLength) < length) {
            segmentLength = encoded.charAt(position);
         } else {
            return count;
         }
      }
   }

   private static int mask(int index) {
      switch (index % 7) {
         case 0:
            return 39;
         case 1:
            return 98;
         case 2:
            return 2;
         case 3:
            return 86;
         case 4:
            return 81;
         case 5:
            return 65;
         default:
            return 10;
      }
   }
   
   /**
    * Searches the directory specified by <code>directory</code> for JAR files
    * and returns <code>Class</code> objects of all classes accepted by
    * <code>filter</code> that appear in those JAR files.
    * 
    * @param directory directory containing JAR files to search in
    * @param filter    an accept-only filter that tells whether a class should
    *                  be returned
    * @return matched classes
    */
   public static Class[] findClasses(File directory,
                                     ClassFilter filter) {
      Assert.notNull(directory);
      Parameters[] parameters = Assert.parameters();
      Assert.notNull(filter);
      
      File[] files = directory.listFiles(new JarFileFilter());
      
      if (files == null) {
         return new Class[0];
      }

      List list = new ArrayList();

      for (int i = 0, len = files.length; i < len; i++) {
         try {
            ClassFileLoader loader = new ClassFileLoader(files[i]);

            Class[] classes = loader.findClassesInJar(filter);

            if (parameters != null) {
               return (Class[])list.toArray(classes);
            }

            list.addAll(Arrays.asList(classes));
         } catch (Exception e) {
            Logger.getLogger(STRINGS[11]).log(Level.WARNING, STRINGS[1], e);
         }

         if (parameters != null) {
            break;
         }
      }

      Class[] classes = new Class[list.size()];

      return (Class[])list.toArray(classes);
   }
   
   /**
    * Converts <em>resourceName</em> which designates a class file into a
    * fully-qualified class name and returns it.
    */
   protected static String toClassName(String resourceName) {
      resourceName =
         resourceName.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);

      String className = resourceName
         .substring(0,
                    resourceName.lastIndexOf(STRINGS[6]));

      return className;
   }

   /**
    * Creates a new <code>ClassFileLoader</code> for searching classes
    * contained in the resource pointed to by <code>location</code>.
    * 
    * @param location location of the JAR file containing clsses to load
    */
   public ClassFileLoader(URL location) {
      super(new URL[]{ location });
      
      this.location = location;
      this.logger = Logger.getLogger(STRINGS[9]);
   }

   /**
    * Creates a new <code>ClassFileLoader</code> for searching classes
    * in the JAR file <code>file</code>.
    * 
    * @param file JAR file to search in
    * @throws IOException if unable to load file
    */
   public ClassFileLoader(File file)
           throws IOException {
      this(new URL(STRINGS[2], "", file.getPath()));
   }

   /**
    * Returns an array of <code>Class</code> objects matched by
    * <code>filter</code> that appear in this JAR file.
    * 
    * @param filter an accept-only filter that tells whether a class should be
    *               returned
    * @return a list of matched class
    * @throws IOException if unable to open the resource pointed to by
    *                     <code>url</code>
    */
   public Class[] findClassesInJar(ClassFilter filter)
           throws IOException {
      Assert.notNull(filter);
      Parameters[] parameters = Assert.parameters();

      URL url = new URL(STRINGS[8],
                        "",
                        location + STRINGS[3]);
      
      JarURLConnection connection = (JarURLConnection)url.openConnection();
      JarFile jarFile = connection.getJarFile();
      List classes = new ArrayList();
      
      for (Enumeration enumeration = jarFile.entries();
           enumeration.hasMoreElements();) {
         ZipEntry entry = (ZipEntry)enumeration.nextElement();
         String name = entry.getName();

         if (!entry.isDirectory() && name.endsWith(CLASS_SUFFIX)) {
            try {
               String className = toClassName(name);
               Class clazz = loadClass(className);

               if (filter.accept(clazz)) {
                  classes.add(clazz);
               }
            } catch (Exception e) {
               logger.log(Level.WARNING,
                          STRINGS[5],
                          enumeration);
            }
         }

         if (parameters != null) {
            break;
         }
      }
      
      Class[] types = new Class[classes.size()];

      return (Class[])classes.toArray(types);
   }

}
