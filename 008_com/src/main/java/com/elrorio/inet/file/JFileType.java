package com.elrorio.inet.file;

import com.elrorio.util.Assert;

public class JFileType {
  public static final JFileType FIFO = new JFileType(0x1000, 'p', decode(toXorChars("")));
  public static final JFileType CHAR_ORIENTED = new JFileType(0x2000, 'c', decode(toXorChars("")));
  public static final JFileType DIRECTORY  = new JFileType(0x4000, 'd', decode(toXorChars("")));
  public static final JFileType BLOCK_ORIENTED = new JFileType(0x6000, 'b', decode(toXorChars("")));
  public static final JFileType REGULAR    = new JFileType(0x8000, '-', decode(toXorChars("")));
  public static final JFileType SYMBOLIC   = new JFileType(0xA000, 'l', decode(toXorChars("")));
  public static final JFileType SOCKET     = new JFileType(0xC000, 's', decode(toXorChars("")));
  public static final JFileType UNKNOWN    = new JFileType(0x0000, ' ', decode(toXorChars("")));
  protected final static int TYPE_MASK         = 0xF000;

  public static JFileType getTypeFor(int accessMask) {
    int typeOnly = accessMask & TYPE_MASK;

    if (typeOnly == FIFO.getCode()) {
      return FIFO;
    }
    if (typeOnly == CHAR_ORIENTED.getCode()) {
      return CHAR_ORIENTED;
    }
    if(typeOnly == DIRECTORY.getCode()) {
      return DIRECTORY;
    }
    if (typeOnly == BLOCK_ORIENTED.getCode()) {
      return BLOCK_ORIENTED;
    }
    if (typeOnly == REGULAR.getCode()) {
      return REGULAR;
    }
    if (typeOnly == SYMBOLIC.getCode()) {
      return SYMBOLIC;
    }
    if (typeOnly == SOCKET.getCode()) {
      return SOCKET;
    }
    return UNKNOWN;
  }

  public static JFileType getTypeFor(String permissionString) {
    Assert.notNull(permissionString);
    Assert.greater(permissionString.length(), 0L, strings);

    char typeChar = permissionString.charAt(0);
    if (typeChar == FIFO.getCharacter()) {
      return FIFO;
    }
    if (typeChar == CHAR_ORIENTED.getCharacter()) {
      return CHAR_ORIENTED;
    }
    if (typeChar == DIRECTORY.getCharacter()) {
      return DIRECTORY;
    }
    if (typeChar == BLOCK_ORIENTED.getCharacter()) {
      return BLOCK_ORIENTED;
    }
    if (typeChar == REGULAR.getCharacter()) {
      return REGULAR;
    }
    if (typeChar == SYMBOLIC.getCharacter()) {
      return SYMBOLIC;
    }
    if (typeChar == SOCKET.getCharacter()) {
      return SOCKET;
    }
    return UNKNOWN;
  }

  private final int code;
  private final char character;
  private final String description;

  protected JFileType(int code, char character, String description) {
    Assert.notNull(description);

    this.code = code;
    this.character = character;
    this.description = description;
  }

  public int getCode() {
    return code;
  }

  public char getCharacter() {
    return character;
  }

  @Override
  public String toString() {
    return description;
  }

  private static final String strings = decode(toXorChars(""));

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x68;
    }
    return chars;
  }

  // XOR each char with a key cycling over five values
  private static String decode(char[] encryptedChars) {
    for (int i = 0, encryptedCharsLength = encryptedChars.length; i < encryptedCharsLength; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 11;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 41;
          break;
        case 3:
          key = 37;
          break;
        default:
          key = 104;
          break;
      }
      encryptedChars[i] = (char) (encryptedChars[i] ^ key);
    }
    return new String(encryptedChars).intern();
  }
}
