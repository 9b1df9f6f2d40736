/*
 * Holds the file attributes carried by SFTP messages: six optional standard values (size, uid,
 * gid, permissions, atime, mtime) kept in one map under string keys, plus a separate map of
 * extension entries with byte array keys and values. Both constructors pass every value through
 * setValue, which stores only non-null values, so each getter returns null for an attribute that
 * was not supplied. toString prints the six standard values but not the extensions.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Attrs {

  private static final String SIZE_KEY = "size";
  private static final String UID_KEY = "uid";
  private static final String GID_KEY = "gid";
  private static final String PERMISSIONS_KEY = "permissions";
  private static final String ATIME_KEY = "atime";
  private static final String MTIME_KEY = "mtime";

  private final Map values = new HashMap();
  /**
   * Byte array keys compare by identity in a HashMap, so lookups by content go through
   * getExtension instead of get.
   */
  private final Map extensions = new HashMap();

  public Attrs(Long size, Integer uid, Integer gid, Integer permissions,
               Long atime, Long mtime, Map extensions) {
    setValue(SIZE_KEY, size, values);
    setValue(UID_KEY, uid, values);
    setValue(GID_KEY, gid, values);
    setValue(PERMISSIONS_KEY, permissions, values);
    setValue(ATIME_KEY, atime, values);
    setValue(MTIME_KEY, mtime, values);
    // A null extensions map leaves the extension set empty, and entries with null values are
    // skipped by setValue.
    if (extensions != null) {
      Iterator iter = extensions.keySet().iterator();
      while (iter.hasNext()) {
        byte[] key = (byte[]) iter.next();        
        setValue(key, (byte[]) extensions.get(key), this.extensions);
      }
    }
  }

  public Attrs(FileInfo fileInfo) {
    // Directories get no size, and uid and gid stay unset. The modification time divided by 1000
    // fills both atime and mtime, truncating, so 1999 becomes 1.
    this(fileInfo.getType() == 'd' ? null : new Long(fileInfo.getLength()),
         null, null, new Integer(fileInfo.getPermissions().toInteger()),
         new Long(fileInfo.getModificationTime() / 1000),
         new Long(fileInfo.getModificationTime() / 1000), null);
  }

  public Long getSize() {
    return (Long) values.get(SIZE_KEY);  
  }  

  public Integer getUid() {
    return (Integer) values.get(UID_KEY);
  }

  public Integer getGid() {
    return (Integer) values.get(GID_KEY);
  }

  public Integer getPermissions() {
    return (Integer) values.get(PERMISSIONS_KEY);
  }

  public Long getAtime() {
    return (Long) values.get(ATIME_KEY);
  }

  public Long getMtime() {
    return (Long) values.get(MTIME_KEY);
  }

  public Set getExtensions() {
    return this.extensions.keySet();
  }

  /**
   * Scans every key and compares contents, so a fresh array with the same bytes still matches;
   * returns null when no key matches.
   */
  public byte[] getExtension(byte[] name) {
    Iterator iter = extensions.keySet().iterator();
    while (iter.hasNext()) {
      byte[] key = (byte[]) iter.next();
      if (Arrays.equals(key, name)) {
        return (byte[]) extensions.get(key);
      }
    }
    return null;
  }

  public String toString() {
    return new StringBuffer()
            .append(SIZE_KEY).append('=').append(getSize())
            .append(", ").append(UID_KEY).append('=').append(getUid())
            .append(", ").append(GID_KEY).append('=').append(getGid())
            .append(", ").append(PERMISSIONS_KEY).append('=').append(getPermissions())
            .append(", ").append(ATIME_KEY).append('=').append(getAtime())
            .append(", ").append(MTIME_KEY).append('=').append(getMtime())
            .toString();
  }

  /**
   * Stores a non-null value or removes the key for null, which keeps the rule that a missing entry
   * means the attribute is unset.
   */
  private void setValue(Object key, Object value, Map values) {
    Assert.notNull(key);
    if (value != null) {
      values.put(key, value);
    } else {
      values.remove(key);
    }
  }
}
