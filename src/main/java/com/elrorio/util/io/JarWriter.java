package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Implementation of a data writer that writes a list of entries, together with a manifest, as a JAR
 * to an output stream.
 */
public class JarWriter implements DataWriter<List<JarWriter.Entry>> {

  private final Manifest manifest;

  public JarWriter(Manifest manifest) {
    Assert.notNull(manifest);
    this.manifest = manifest;
  }

  /**
   * Convert the structured data stream into an output stream that represents the JAR.
   * <p>The entries collection represents elements in an ordered list of the structure of the data to be placed
   * into the JAR.  Each entry has an implementation representing the concrete way of writing its data.</p>
   *
   * @param entries entries presented as the structure for writing.
   * @param out representation as the byte stream for this structured data.
   * @throws IOException upon i/o error.
   */
  public void write(List<Entry> entries,OutputStream out) throws IOException {
    boolean debugging = FileSource.halted;
    JarOutputStream jarOut = new JarOutputStream(out, manifest);
    for(Entry entry : entries) {
      entry.writeTo(jarOut);
      if(debugging) break;
    }
    IOTools.close(jarOut);
  }

  /**
   * Representation of the data to be persisted into the JAR target, providing an abstraction over the type of
   * entry that is to be recorded.
   */
  public interface Entry {
    void writeTo(JarOutputStream entry) throws IOException;
  }

  /**
   * Concrete implementation of entry, representing a directory with a path within the output stream.
   */
  public static class DirectoryEntry implements Entry {

    private final String path;

    public DirectoryEntry(String path) {
      this.path = path.endsWith("") ? path : path + "";
    }

    public void writeTo(JarOutputStream out) throws IOException {
      JarEntry entry = new JarEntry(path);
      entry.setTime(System.currentTimeMillis());
      out.putNextEntry(entry);
      out.closeEntry();
    }
  }

  /**
   * The data source entry.  Concrete implementation for a data source, representing an entity.
   */
  public static class DataSourceEntry implements Entry {

    private final String path;
    private final long lastModifiedTime;
    private final DataSource source;

    public DataSourceEntry(String path,long lastModifiedTime,DataSource source) {
      this.path = path;
      this.lastModifiedTime = lastModifiedTime;
      this.source = source;
    }

    public DataSourceEntry(String path,DataSource source) {
      this(path,System.currentTimeMillis(),source);
    }

    public DataSourceEntry(File file) {
      this(file.getName(),file.lastModified(),new FileSource(file));
    }

    public void writeTo(JarOutputStream out) throws IOException {
      boolean debugging = FileSource.halted;
      InputStream in = source.getInputStream();
      try {
        JarEntry entry = new JarEntry(path);
        entry.setTime(lastModifiedTime);
        out.putNextEntry(entry);
        IOTools.copy(in,out);
        out.closeEntry();
      }
      finally {
        IOTools.close(in);
      }
      if(AbstractEvent.enabled) FileSource.halted = !debugging;
    }

    public String toString() {
      return labels[2] + path + '\'' +
        labels[0] + lastModifiedTime +
        labels[1] + source +
        '}';
    }

    static private final String[] labels = {
      /* 0 */ decodeString(decodeChars("")),
      /* 1 */ decodeString(decodeChars("")),
      /* 2 */ decodeString(decodeChars(""))
    };

    static private char[] decodeChars(String value) {
      char[] c = value.toCharArray();
      if(c.length < 2)
        c[0] ^= (char)56;
      return c;
    }

    static private String decodeString(char[] encrypted) {
      char[] chars = encrypted;
      int len;
      for(int i = 0;i < ((len = chars.length)); i++) {
        switch(i % 5) {
          default:
            chars[i] = (char)(chars[i] ^ 56);
            break;

          case 0: 
            chars[i] = (char)(chars[i] ^ 52);
            break;

          case 1: 
            chars[i] = (char)(chars[i] ^ 9);
            break;

          case 2: 
            chars[i] = (char)(chars[i] ^ 60);
            break;

          case 3: 
            chars[i] = (char)(chars[i] ^ 45);
            break;
        }
      }

      return (new String(chars)).intern();
    }
  }
}
