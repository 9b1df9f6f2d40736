package com.elrorio.util;

import java.io.File;

public final class FileInfo {

  public static final char DIRECTORY = 'd';

  public static final char REGULAR = '-';

  private static final int DIRECTORY_LINKS = 3;

  private static final int FILE_LINKS = 1;

  private String name;

  private char type;

  private int inode;

  private long length;

  private String user;

  private String group;

  private long modificationTime;

  private boolean readable;

  private boolean writable;

  private boolean canUpdatePermissions;

  private static final String lengthErrorPrefix =
      unscramble(toScrambledChars(""));

  public FileInfo() {
  }

  public FileInfo(
      File file) {
    this.setName(file.getName());
    this.setType(file.isDirectory() ? 'd' : '-');
    this.setInode(file.isDirectory() ? 3 : 1);
    this.setLength(file.length());
    this.setUser("");
    this.setGroup("");
    this.setModificationTime(file.lastModified());
    this.setReadable(file.canRead());
    this.setWritable(file.canWrite());
    this.setCanUpdatePermissions(true);
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    Assert.notNull(name);

    this.name = name;
  }

  public char getType() {
    return this.type;
  }

  public void setType(char type) {
    this.type = type;
  }

  public int getInode() {
    return this.inode;
  }

  public void setInode(int inode) {
    this.inode = inode;
  }

  public long getLength() {
    return this.length;
  }

  public void setLength(long length) {
    Assert.greaterOrEqual(length, 0L, lengthErrorPrefix + length);

    this.length = length;
  }

  public String getUser() {
    return this.user;
  }

  public void setUser(String user) {
    Assert.notNull(user);

    this.user = user;
  }

  public String getGroup() {
    return this.group;
  }

  public void setGroup(String group) {
    Assert.notNull(group);

    this.group = group;
  }

  public long getModificationTime() {
    return this.modificationTime;
  }

  public void setModificationTime(long modificationTime) {
    this.modificationTime = modificationTime;
  }

  public boolean isReadable() {
    return this.readable;
  }

  public void setReadable(boolean readable) {
    this.readable = readable;
  }

  public boolean isWritable() {
    return this.writable;
  }

  public void setWritable(boolean writable) {
    this.writable = writable;
  }

  public boolean canUpdatePermissions() {
    return this.canUpdatePermissions;
  }

  public void setCanUpdatePermissions(boolean canUpdatePermissions) {
    this.canUpdatePermissions = canUpdatePermissions;
  }

  public UnixFilePermissions getPermissions() {
    return new UnixFilePermissions(
        this.getType() == 'd' ? 16384 : 32768,
        this.readable,
        this.writable,
        false,
        this.readable,
        this.writable,
        false,
        this.readable,
        this.writable,
        false
    );
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass().equals(o.getClass())) {
      FileInfo fileInfo = (FileInfo) o;
      return this.name.equals(fileInfo.name);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return this.name.hashCode();
  }

  private static char[] toScrambledChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 6);
    }
    return chars;
  }

  private static String unscramble(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 65);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 1);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 117);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 1);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 6);
          break;
      }
    }
    return new String(chars).intern();
  }
}
