package com.elrorio.util;

import java.io.Serializable;
import java.util.Arrays;

@SourceMarker
public interface FileService {

  Entry list(String baseDir) throws ServiceException;

  void createDirectory(String baseDir, String dirName) throws ServiceException;

  boolean exists(String baseDir, String elementName) throws ServiceException;

  @SourceMarker
  class Entry implements Serializable, Comparable<Entry> {

    public String name;
    public String shortName;
    public String extension;
    public String path;
    public Entry[] parents;
    public boolean directory;
    public long size;
    public long lastModificationDate;
    public boolean directoryCreationAllowed;
    public Entry[] entries;

    public Entry(
        String name,
        String path,
        Entry[] parents,
        boolean directory,
        long size,
        long lastModificationDate,
        boolean directoryCreationAllowed,
        Entry... entries) {
      this.name = name;
      int extStartIndex = this.name.lastIndexOf('.');
      this.shortName = !directory && extStartIndex > 0 ? this.name.substring(0, this.name.lastIndexOf('.')) : this.name;
      this.extension = !directory && extStartIndex > 0 && extStartIndex + 1 < this.name.length() ? this.name.substring(extStartIndex + 1) : "";
      this.path = path;
      this.parents = parents;
      this.directory = directory;
      this.size = size;
      this.lastModificationDate = lastModificationDate;
      this.directoryCreationAllowed = directoryCreationAllowed;
      this.entries = entries;
      if (Parameters.getFlags() != null) {
        setFlags(new int[3]);
      }
    }

    public Entry() {
    }

    @Override
    public int compareTo(Entry o) {
      return directory == o.directory ?
          name.compareToIgnoreCase(o.name) :
          directory ? -1 : 1;
    }

    @Override
    public String toString() {
      int[] state = getFlags();
      String text = messages[0] + name +
          '\'' + messages[1] + shortName +
          '\'' + messages[6] + extension +
          '\'' + messages[9] + path +
          '\'' + messages[8] + Arrays.toString(parents) +
          messages[3] + directory +
          messages[5] + size +
          messages[7] + lastModificationDate +
          messages[4] + directoryCreationAllowed +
          messages[2] + Arrays.toString(entries) +
          '}';
      if (state == null) {
        Parameters.setFlags(new int[1]);
      }
      return text;
    }

    public static void setFlags(int[] flags) {
      Entry.flags = flags;
    }

    public static int[] getFlags() {
      return flags;
    }

    private static int[] flags;

    private final static String[] messages;

    static {
      // Unpacks the message table: two packed segments of length-prefixed, XOR-masked chunks
      String[] decoded = new String[10];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int[] initialFlags = new int[4];
      char chunkLength = '\r';
      setFlags(initialFlags);
      int key = 20;
      boolean lastSegment = false;
      int position = -1;

      while (true) {
        position++;
        char[] chars = packed.substring(position, position + chunkLength).toCharArray();
        int i = 0;
        do {
          int mask;
          switch (i % 7) {
            case 0:
              mask = 69;
              break;
            case 1:
              mask = 78;
              break;
            case 2:
              mask = 11;
              break;
            case 3:
              mask = 86;
              break;
            case 4:
              mask = 92;
              break;
            case 5:
              mask = 26;
              break;
            default:
              mask = 96;
              break;
          }
          chars[i] ^= key ^ mask;
          i++;
        } while (i < chars.length);
        decoded[count++] = new String(chars).intern();

        position += chunkLength;
        if (position < packedLength) {
          chunkLength = packed.charAt(position);
          continue;
        }
        if (lastSegment) {
          break;
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\n';
        key = 12;
        lastSegment = true;
        position = -1;
      }

      messages = decoded;
    }
  }
}
