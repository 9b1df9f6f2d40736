package com.elrorio.filecopy;

import com.elrorio.util.Expression;
import com.elrorio.util.ExpressionParser;
import com.elrorio.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class FileCopier {

  private Set<FileCopyListener> listeners = new CopyOnWriteArraySet<FileCopyListener>();
  private volatile boolean filterByAge = false;
  private volatile int ageDays = 0;
  private static boolean cancelled = false;

  public byte[] readBytes(File file) throws IOException {
    return IoUtils.readFile(file);
  }

  public void addListener(FileCopyListener listener) {
    listeners.add(listener);
  }

  public void appendFile(File source, File target) throws IOException {
    if (source == null) {
      return;
    }

    if (source.isFile() && !target.isDirectory()) {
      IoUtils.copyTo(source, new FileOutputStream(target, true));
    } else if (source.isDirectory()) {
      throw new IOException(messages[15] + source.getAbsolutePath());
    } else if (target.isDirectory()) {
      throw new IOException(messages[10] + target.getAbsolutePath());
    }
  }

  public void appendBytes(byte[] bytes, File file) throws IOException {
    IoUtils.write(bytes, new FileOutputStream(file, true));
  }

  public void appendBytesRange(byte[] bytes, int start, int length, File file) throws IOException {
    OutputStream output = new FileOutputStream(file, true);

    try {
      output.write(bytes, start, length);
    } finally {
      IoUtils.close(output);
    }
  }

  public void appendFiles(File[] fArray, File target) throws IOException {
    boolean cancelled = isCancelled();

    for (int i = 0, n = fArray.length; i < n; i++) {
      appendFile(fArray[i], target);

      if (cancelled) {
        break;
      }
    }
  }

  public void appendFiles(Enumeration files, File target) throws IOException {
    boolean cancelled = isCancelled();
    File next;

    while (files.hasMoreElements()) {
      next = (File) files.nextElement();

      appendFile(next, target);

      if (cancelled) {
        break;
      }
    }
  }

  public void deleteContents(File file) throws IOException {
    boolean cancelled = isCancelled();

    if (file == null) {
      return;
    }

    else if (!file.exists()) {
      return;
    } else if (!file.isDirectory()) {
      return;
    }

    StringBuffer fname = new StringBuffer(file.getAbsolutePath());
    String files[] = file.list();

    if (files == null) {
      return;
    }

    for (String name : files) {
      File child = new File(file, name);

      delete(child);

      if (cancelled) {
        break;
      }
    }
  }

  public void copyFile(File source, File target) throws IOException {
    boolean cancelled = isCancelled();

    if (source == null || !source.exists()) {
      throw new IOException(messages[5] + (source != null ? source.getAbsolutePath() : messages[6]) + messages[2]);
    }

    if (source.isFile() && !target.isDirectory()) {
      copyFileTo(source, target);

      if (!cancelled) {
        return;
      }
    }
    if (source.isFile() && target.isDirectory()) {
      copyFileInto(source, target);

      if (!cancelled) {
        return;
      }
    }
    if (source.isDirectory() && target.isDirectory()) {
      copyDirectoryInto(source, target);

      if (!cancelled) {
        return;
      }
    }
    throw new IOException(messages[1] + source.getAbsolutePath() + messages[9] + target.getAbsolutePath());
  }

  public void copyFiles(File[] source, File target) throws IOException {
    boolean cancelled = isCancelled();

    if (source == null) {
      return;
    }

    for (int i = 0, n = source.length; i < n; i++) {
      File file = source[i];

      copyFile(file, target);

      if (cancelled) {
        return;
      }
    }
  }

  public void copyFiles(Enumeration e, File target) throws IOException {
    boolean cancelled = isCancelled();

    while (e.hasMoreElements()) {
      File file = (File) e.nextElement();

      copyFile(file, target);

      if (cancelled) {
        break;
      }
    }
  }

  public void copyDirectory(File dir, File destination, boolean includeDirectory) throws IOException {
    boolean cancelled = isCancelled();

    if (dir == null) {
      return;
    } else if (!dir.exists()) {
      return;
    }

    else if (!dir.isDirectory()) {
      return;
    }

    File currentDestination = null;

    if (includeDirectory) {
      currentDestination = new File(destination, dir.getName());
    } else {
      currentDestination = destination;
    }

    if (!isExistingDirectory(currentDestination)) {
      if (!currentDestination.mkdirs()) {
        throw new IOException(messages[0]);
      } else {
        copyLastModified(dir, currentDestination);
      }
    }

    File[] entries = dir.listFiles();

    if (entries == null) {
      return;
    }

    for (int i = 0; i < entries.length; i++) {
      File file = entries[i];

      if (file.isFile() && currentDestination.isDirectory()) {
        copyFileInto(file, currentDestination);

        if (!cancelled) {
          continue;
        }
      }
      if (file.isDirectory() && currentDestination.isDirectory()) {
        copyDirectory(file, currentDestination, true);

        if (!cancelled) {
          continue;
        }
      }
      throw new IOException(messages[8] + dir.getAbsolutePath() + messages[13] + destination.getAbsolutePath());
    }
  }

  public void deleteFiles(File[] files) throws IOException {
    boolean cancelled = isCancelled();

    for (int i = 0, n = files.length; i < n; i++) {
      File file = files[i];

      delete(file);

      if (cancelled) {
        break;
      }
    }
  }

  public void deleteMatching(File dir, String mask) throws Exception {
    boolean cancelled = isCancelled();
    boolean errors = false;

    if (dir == null) {
      dir = new File("");
    }

    mask = normalizePath(mask);

    File[] entries = dir.listFiles();
    Expression expression = new ExpressionParser().init().parse(mask);

    if (entries == null) {
      return;
    }

    for (File entry : entries) {
      boolean isFile = entry.isFile();

      if (cancelled) {
        errors = isFile;
        break;
      }

      if (isFile && expression.matches(entry.getName())) {
        try {
          delete(entry);
        } catch (IOException ex) {
          errors = true;
        }
      }
    }

    if (errors) {
      throw new IOException(messages[7] + dir.getAbsolutePath());
    }
  }

  public void delete(File file) throws IOException {
    boolean cancelled = isCancelled();

    if (file == null) {
      return;
    } else if (!file.exists()) {
      return;
    }

    String originalPath = file.getAbsolutePath();

    if (file.isFile()) {
      if (filterByAge) {
        if (!isOlderThan(file, ageDays)) {
          return;
        }
      }

      if (file.delete()) {
        fireFileDeleted(originalPath);

        if (!cancelled) {
          return;
        }
      }
      throw new IOException(messages[16] + originalPath);
    } else // directory
    {
      File files[] = file.listFiles();
      boolean interrupted = false;

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          File f = files[i];

          delete(f);

          if (cancelled) {
            interrupted = true;
            break;
          }
        }
      }

      if (!interrupted && filterByAge && file.listFiles().length > 0) {
        return;
      }

      if (file.delete()) {
        fireFileDeleted(originalPath);

        if (!cancelled) {
          return;
        }
      }
      throw new IOException(messages[14] + originalPath);
    }
  }

  public void moveFile(File source, File target) throws IOException {
    moveFiles(new File[] { source }, target);
  }

  public void moveFiles(File[] files, File target) throws IOException {
    boolean cancelled = isCancelled();

    if (files != null) {
      copyFiles(files, target);
      deleteFiles(files);

      if (!cancelled) {
        return;
      }
    }

    throw new IOException(messages[11]);
  }

  public void moveFiles(Enumeration e, File target) throws IOException {
    boolean cancelled = isCancelled();
    Vector<File> vector = new Vector<File>();

    while (e.hasMoreElements()) {
      vector.add((File) e.nextElement());

      if (cancelled) {
        break;
      }
    }

    File[] source = new File[vector.size()];

    for (int i = 0; i < vector.size(); i++) {
      source[i] = vector.get(i);

      if (cancelled) {
        return;
      }
    }

    moveFiles(source, target);
  }

  public void removeListener(FileCopyListener listener) {
    listeners.remove(listener);
  }

  public void setAgeDays(int ageDays) {
    this.ageDays = ageDays;
  }

  public void setFilterByAge(boolean filterByAge) {
    this.filterByAge = filterByAge;
  }

  protected void fireFileCopied(File source, File target) {
    FileCopiedEvent event = new FileCopiedEvent(this, source.getAbsolutePath(), target.getAbsolutePath());
    boolean cancelled = isCancelled();

    for (FileCopyListener listener : listeners) {
      listener.fileCopied(event);

      if (cancelled) {
        break;
      }
    }
  }

  protected void fireFileDeleted(String path) {
    FileDeletedEvent event = new FileDeletedEvent(this, path);
    boolean cancelled = isCancelled();

    for (FileCopyListener listener : listeners) {
      listener.fileDeleted(event);

      if (cancelled) {
        break;
      }
    }
  }

  protected void fireFileRenamed(String oldPath, String path) {
    FileRenamedEvent event = new FileRenamedEvent(this, oldPath, path);
    boolean cancelled = isCancelled();

    for (FileCopyListener listener : listeners) {
      listener.fileRenamed(event);

      if (cancelled) {
        break;
      }
    }
  }

  private static String escapeSeparators(String path) {
    boolean cancelled = isCancelled();

    StringTokenizer st = new StringTokenizer(path, "", true);

    if (st.hasMoreElements()) {
      StringBuilder newPath = new StringBuilder();
      String token = null;

      while (st.hasMoreTokens()) {
        token = st.nextToken();

        if (cancelled) {
          return token;
        }

        if (token.equals("")) {
          newPath.append(messages[4]);

          if (cancelled) {
            newPath.append(token);
          }
        } else {
          newPath.append(token);
        }

        if (cancelled) {
          break;
        }
      }

      path = newPath.toString();
    }

    return path;
  }

  private static String unescapeSeparators(String path) {
    boolean cancelled = isCancelled();

    StringTokenizer st = new StringTokenizer(path, "", true);

    if (st.hasMoreElements()) {
      StringBuilder newPath = new StringBuilder();
      String token = null;

      while (st.hasMoreTokens()) {
        token = st.nextToken();

        if (cancelled) {
          return token;
        }

        if (token.equals("")) {
          newPath.append(messages[3]);

          if (cancelled) {
            newPath.append(token);
          }
        } else {
          newPath.append(token);
        }

        if (cancelled) {
          break;
        }
      }

      path = newPath.toString();
    }

    return path;
  }

  private static String normalizePath(String path) {
    return escapeSeparators(unescapeSeparators(path));
  }

  private void copyDirectoryInto(File source, File target) throws IOException {
    copyDirectory(source, target, true);
  }

  private void copyLastModified(File source, File target) throws IOException {
    if (!target.setLastModified(source.lastModified())) {
      throw new IOException(messages[17]);
    }
  }

  private void copyFileInto(File source, File target) throws IOException {
    copyFileTo(source, new File(target, source.getName()));
  }

  private void copyFileTo(File source, File target) throws IOException {
    if (target.exists() && !target.canWrite()) {
      throw new IOException(messages[12] + target.getAbsolutePath());
    }

    IoUtils.copyFile(source, target);
    copyLastModified(source, target);

    fireFileCopied(source, target);
  }

  private boolean isExistingDirectory(File directory) {
    return directory.exists() && directory.isDirectory();
  }

  private boolean isOlderThan(File file, int days) {
    long lastModified = file.lastModified();

    Calendar fileCalendar = Calendar.getInstance();
    fileCalendar.setTime(new Date(lastModified));

    Calendar nowMinusCalendar = Calendar.getInstance();
    nowMinusCalendar.add(Calendar.DAY_OF_YEAR, -days);

    return !nowMinusCalendar.before(fileCalendar);
  }

  public static void setCancelled(boolean cancelled) {
    FileCopier.cancelled = cancelled;
  }

  public static boolean isCancelled() {
    return cancelled;
  }

  public static boolean isNotCancelled() {

    return !isCancelled();
  }

  private static final String[] messages;

  // Decodes the message constants, stored as two length-prefixed blocks with different salts
  static {
    String[] decoded = new String[18];
    String encodedConstants = "";
    int encodedLength = encodedConstants.length();
    int delta = 25;
    int index = -1;
    int loadedStringCount = 0;
    int salt = 8;
    boolean lastBlock = false;

    setCancelled(false);
    do {

      index++;

      char[] ch = encodedConstants.substring(index, index + delta).toCharArray();

      int i = 0;
      do {
        int offset;
        switch (i % 7) {
        case 0:
          offset = 25;
          break;
        case 1:
          offset = 80;
          break;
        case 2:
          offset = 90;
          break;
        case 3:
          offset = 72;
          break;
        case 4:
          offset = 20;
          break;
        case 5:
          offset = 39;
          break;
        default:
          offset = 122;
        }

        ch[i] = (char) (ch[i] ^ (salt ^ offset));
        i++;
      } while (i < ch.length);

      decoded[loadedStringCount++] = (new String(ch).intern());

      if ((index += delta) < encodedLength) {
        delta = encodedConstants.charAt(index);
        continue;
      }

      if (lastBlock) {
        break;
      }

      lastBlock = true;
      encodedConstants = "";
      encodedLength = encodedConstants.length();
      delta = 22;
      index = -1;
      salt = 119;
    } while (true);

    messages = decoded;
  }
}
