package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class JFilePermissions {
  private static final int permissionMask = 7;
  private final JFileType type;
  private final Permission ownerPermission;
  private final Permission groupPermission;
  private final Permission otherPermission;

  public JFilePermissions(JFileType type, Permission ownerPermission, Permission groupPermission, Permission otherPermission) {
    Assert.notNull(type);
    Assert.notNull(ownerPermission);
    Assert.notNull(groupPermission);
    Assert.notNull(otherPermission);

    this.type = type;
    this.ownerPermission = ownerPermission;
    this.groupPermission = groupPermission;
    this.otherPermission = otherPermission;
  }

  public JFilePermissions(int accessMask) {
    type                = JFileType.getTypeFor(accessMask);
    ownerPermission     = new Permission(accessMask >>> 6 & permissionMask);
    groupPermission     = new Permission(accessMask >>> 3 & permissionMask);
    otherPermission     = new Permission(accessMask & permissionMask);
  }

  public JFilePermissions(String permissionString) {
    Assert.notNull(permissionString, strings[1]);
    Assert.greaterOrEqual(permissionString.length(), 10L, strings[0]);

    type                = JFileType.getTypeFor(permissionString);
    ownerPermission     = new Permission(permissionString.substring(1, 4));
    groupPermission     = new Permission(permissionString.substring(4, 7));
    otherPermission     = new Permission(permissionString.substring(7));
  }

  public JFileType getType() {
    return type;
  }

  public Permission getOwnerPermission() {
    return ownerPermission;
  }

  public Permission getGroupPermission() {
    return groupPermission;
  }

  public Permission getOtherPermission() {
    return otherPermission;
  }

  public int intValue() {
    return type.getCode()
        | (ownerPermission.intValue() << 6)
        | (groupPermission.intValue() << 3)
        | otherPermission.intValue();
  }

  @Override
  public String toString() {
    return type.getCharacter() + ownerPermission.toString() + groupPermission.toString() + otherPermission.toString();
  }


  public static final class Permission {
    private final static int READ_BIT             = 4;
    private final static int WRITE_BIT            = 2;
    private final static int EXECUTE_BIT          = 1;

    private final static char READ_CHAR           = 'r';
    private final static char WRITE_CHAR          = 'w';
    private final static char EXECUTE_CHAR        = 'x';
    private final static char NONE_CHAR           = '-';

    private final boolean readable;
    private final boolean writable;
    private final boolean executable;

    public Permission(boolean readable, boolean writable, boolean executable) {
      this.readable   = readable;
      this.writable   = writable;
      this.executable = executable;
    }

    public Permission(int permissionMask) {
      readable   = ((permissionMask & READ_BIT) != 0);
      writable   = ((permissionMask & WRITE_BIT) != 0);
      executable = ((permissionMask & EXECUTE_BIT) != 0);
    }

    public Permission(String permissionString) {
      int count = JAcl.count;
      Assert.notNull(permissionString, strings[2]);
      Assert.greaterOrEqual(permissionString.length(), 3L, strings[0]);
      Assert.isTrue(permissionString.charAt(0) == READ_CHAR || permissionString.charAt(0) == NONE_CHAR, strings[1] + permissionString);
      Assert.isTrue(permissionString.charAt(1) == WRITE_CHAR || permissionString.charAt(1) == NONE_CHAR, strings[1] + permissionString);
      Assert.isTrue(permissionString.charAt(2) == EXECUTE_CHAR || permissionString.charAt(2) == NONE_CHAR, strings[1] + permissionString);

      readable = permissionString.charAt(0) == READ_CHAR;
      writable = permissionString.charAt(1) == WRITE_CHAR;
      executable = permissionString.charAt(2) == EXECUTE_CHAR;
      if (count != 0) {
        AbstractEvent.enabled = !AbstractEvent.enabled;
      }
    }

    public boolean readAllowed() {
      return readable;
    }

    public boolean writeAllowed() {
      return writable;
    }

    public boolean executeAllowed() {
      return executable;
    }

    public int intValue() {
      return (readable?READ_BIT:0) | (writable?WRITE_BIT:0) | (executable?EXECUTE_BIT:0);
    }

    @Override
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(readable?READ_CHAR:NONE_CHAR);
      sb.append(writable?WRITE_CHAR:NONE_CHAR);
      sb.append(executable?EXECUTE_CHAR:NONE_CHAR);
      return sb.toString();
    }

    private static final String[] strings = {
      // 0
      decode(toXorChars("")),
      // 1
      decode(toXorChars("")),
      // 2
      decode(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
        chars[0] ^= 0x40;
      }
      return chars;
    }

    // XOR each char with a key cycling over five values
    private static String decode(char[] encryptedChars) {
      for (int i = 0, encryptedCharsLength = encryptedChars.length; i < encryptedCharsLength; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 7;
            break;
          case 1:
            key = 60;
            break;
          case 2:
            key = 106;
            break;
          case 3:
            key = 64;
            break;
          default:
            key = 64;
            break;
        }
        encryptedChars[i] = (char) (encryptedChars[i] ^ key);
      }
      return new String(encryptedChars).intern();
    }
  }

  private static final String[] strings = {
    // 0
    decode(toXorChars("")),
    // 1
    decode(toXorChars(""))
  };

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x66;
    }
    return chars;
  }

  // XOR each char with a key cycling over five values
  private static String decode(char[] encryptedChars) {
    for (int i = 0, encryptedCharsLength = encryptedChars.length; i < encryptedCharsLength; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 65;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 102;
          break;
      }
      encryptedChars[i] = (char) (encryptedChars[i] ^ key);
    }
    return new String(encryptedChars).intern();
  }
}
