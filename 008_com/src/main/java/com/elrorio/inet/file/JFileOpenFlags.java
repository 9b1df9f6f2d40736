package com.elrorio.inet.file;

public class JFileOpenFlags {
  protected boolean createNew;
  protected boolean createTruncate;
  protected boolean openExisting;
  protected boolean openOrCreate;
  protected boolean truncateExisting;
  protected boolean append;
  protected boolean appendAtomic;
  protected boolean text;
  protected boolean readLock;
  protected boolean writeLock;
  protected boolean deleteLock;

  public boolean createNew() {
    return createNew;
  }

  public void setCreateNew(boolean createNew) {
    this.createNew = createNew;
  }

  public boolean createTruncate() {
    return createTruncate;
  }

  public void setCreateTruncate(boolean createTruncate) {
    this.createTruncate = createTruncate;
  }

  public boolean openExisting() {
    return openExisting;
  }

  public void setOpenExisting(boolean openExisting) {
    this.openExisting = openExisting;
  }

  public boolean openOrCreate() {
    return openOrCreate;
  }

  public void setOpenOrCreate(boolean openOrCreate) {
    this.openOrCreate = openOrCreate;
  }

  public boolean truncateExisting() {
    return truncateExisting;
  }

  public void setTruncateExisting(boolean truncateExisting) {
    this.truncateExisting = truncateExisting;
  }

  public boolean append() {
    return append;
  }

  public void setAppend(boolean append) {
    this.append = append;
  }

  public boolean appendAtomic() {
    return appendAtomic;
  }

  public void setAppendAtomic(boolean appendAtomic) {
    this.appendAtomic = appendAtomic;
  }

  public boolean text() {
    return text;
  }

  public void setText(boolean text) {
    this.text = text;
  }

  public boolean readLock() {
    return readLock;
  }

  public void setReadLock(boolean readLock) {
    this.readLock = readLock;
  }

  public boolean writeLock() {
    return writeLock;
  }

  public void setWriteLock(boolean writeLock) {
    this.writeLock = writeLock;
  }

  public boolean deleteLock() {
    return deleteLock;
  }

  public void setDeleteLock(boolean deleteLock) {
    this.deleteLock = deleteLock;
  }

  @Override
  public String toString() {
    return strings[9] + createNew + strings[6] + createTruncate + strings[7] + openExisting + strings[3] + openOrCreate + strings[10] + truncateExisting + strings[0] + append + strings[4] + appendAtomic + strings[8] + text + strings[1] + readLock + strings[5] + writeLock + strings[2] + deleteLock + '}';
  }

  private static final String[] strings = {
    // 0
    decode(toXorChars("")),
    // 1
    decode(toXorChars("")),
    // 2
    decode(toXorChars("")),
    // 3
    decode(toXorChars("")),
    // 4
    decode(toXorChars("")),
    // 5
    decode(toXorChars("")),
    // 6
    decode(toXorChars("")),
    // 7
    decode(toXorChars("")),
    // 8
    decode(toXorChars("")),
    // 9
    decode(toXorChars("")),
    // 10
    decode(toXorChars(""))
  };

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x23;
    }
    return chars;
  }

  // XOR each char with a key cycling over five values
  private static String decode(char[] encryptedChars) {
    for (int i = 0, encryptedCharsLength = encryptedChars.length; i < encryptedCharsLength; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 35;
          break;
      }
      encryptedChars[i] = (char) (encryptedChars[i] ^ key);
    }
    return new String(encryptedChars).intern();
  }
}
