package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FileAttributes {

  private final Map attributes = new HashMap();
  private final Map extendedAttributes = new HashMap();

  public FileAttributes(FileInfo info) {
    this(
        (info.getType() != 'd') ? new Long(info.getLength()) : null,
        null,
        null,
        new Integer(info.getPermissions().toInteger()),
        new Long(info.getModificationTime() / 1000),
        new Long(info.getModificationTime() / 1000),
        null);
  }

  public FileAttributes(Long length, Integer owner, Integer group, Integer permissions, Long atime, Long mtime, Map extended) {
    putAttribute(lengthKey, length, attributes);
    putAttribute(ownerKey, owner, attributes);
    putAttribute(groupKey, group, attributes);
    putAttribute(permissionsKey, permissions, attributes);
    putAttribute(accessTimeKey, atime, attributes);
    putAttribute(modificationTimeKey, mtime, attributes);
    if (extended != null) {
      for (Iterator iter = extended.keySet().iterator(); iter.hasNext(); ) {
        byte[] key = (byte[]) iter.next();
        putAttribute(key, (byte[]) extended.get(key), extendedAttributes);
      }
    }
  }

  public Long getLength() {
    return (Long) attributes.get(lengthKey);
  }

  public Integer getOwner() {
    return (Integer) attributes.get(ownerKey);
  }
  
  public Integer getGroup() {
    return (Integer) attributes.get(groupKey);
  }

  public Integer getPermissions() {
    return (Integer) attributes.get(permissionsKey);
  }

  public Long getAccessTime() {
    return (Long) attributes.get(accessTimeKey);
  }

  public Long getModificationTime() {
    return (Long) attributes.get(modificationTimeKey);
  }

  public Set getExtendedKeys() {
    return extendedAttributes.keySet();
  }

  public byte[] getExtended(byte[] key) {
    return (byte[]) extendedAttributes.get(key);
  }

  @Override
  public String toString() {
    return  strings[1] + getLength() +
            strings[5] + getOwner() +
            strings[4] + getGroup() +
            strings[2] + getPermissions() +
            strings[3] + getAccessTime() +
            strings[0] + getModificationTime();
  }

  // A null value removes the entry.
  private void putAttribute(Object key, Object value, Map map) {
    Assert.notNull(key);
    if (value != null) {
      map.put(key, value);
    } else {
      map.remove(key);
    }
  }

  private static final String lengthKey;
  private static final String accessTimeKey;
  private static final String permissionsKey;
  private static final String ownerKey;
  private static final String groupKey;
  private static final String modificationTimeKey;
  private static final String[] strings = {
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
  };

  private static char[] scrambleChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x67);
    }
    return chars;
  }

  // XORs each character with a repeating five-value key.
  private static String unscrambleString(char[] chars) {
    char[] result = chars;
    for (int i = 0, n = result.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x2a;
          break;
        case 1:
          key = 0x12;
          break;
        case 2:
          key = 0x29;
          break;
        case 3:
          key = 0x17;
          break;
        default:
          key = 0x67;
      }
      result[i] = (char) (result[i] ^ key);
    }
    return new String(result).intern();
  }

  static {
    accessTimeKey = unscrambleString(scrambleChars(""));
    permissionsKey = unscrambleString(scrambleChars(""));
    ownerKey = unscrambleString(scrambleChars(""));
    groupKey = unscrambleString(scrambleChars(""));
    lengthKey = unscrambleString(scrambleChars(""));
    modificationTimeKey = unscrambleString(scrambleChars(""));
  }

}
