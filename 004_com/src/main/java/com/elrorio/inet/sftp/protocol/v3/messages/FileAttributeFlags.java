package com.elrorio.inet.sftp.protocol.v3.messages;

public class FileAttributeFlags {
  public final boolean sizeAttributePresent;
  public final boolean userIdGroupIdAttributesPresent;
  public final boolean permissionsAttributePresent;
  public final boolean accessModificationTimeAttributesPresent;
  public final boolean extendedAttributesPresent;
  private static final String[] flagStrings = new String[]{
  decodeFlagString(decodeFlagChars("")),
  decodeFlagString(decodeFlagChars("")),
  decodeFlagString(decodeFlagChars("")),
  decodeFlagString(decodeFlagChars("")),
  decodeFlagString(decodeFlagChars("")),
  };

  public static FileAttributeFlags flagsFor(FileAttributes attributes) {
    return new FileAttributeFlags(
      attributes.size != null,
      attributes.userId != null || attributes.groupId != null,
      attributes.permissions != null,
      attributes.accessTime != null || attributes.modificationTime != null,
      !attributes.extendedData.isEmpty()
    );
  }

  public FileAttributeFlags(
    boolean sizeAttributePresent,
    boolean userIdGroupIdAttributesPresent,
    boolean permissionsAttributePresent,
    boolean accessModificationTimeAttributesPresent,
    boolean extendedAttributesPresent
  ) {
    this.sizeAttributePresent = sizeAttributePresent;
    this.userIdGroupIdAttributesPresent = userIdGroupIdAttributesPresent;
    this.permissionsAttributePresent = permissionsAttributePresent;
    this.accessModificationTimeAttributesPresent = accessModificationTimeAttributesPresent;
    this.extendedAttributesPresent = extendedAttributesPresent;
  }

  public String toString() {
    return flagStrings[1] +
            sizeAttributePresent +
            flagStrings[0] +
            userIdGroupIdAttributesPresent +
            flagStrings[4] +
            permissionsAttributePresent +
            flagStrings[2] +
            accessModificationTimeAttributesPresent +
            flagStrings[3] +
            extendedAttributesPresent +
            '}';
  }

  private static char[] decodeFlagChars(String source) {
      char[] chars = source.toCharArray();
      if (chars.length < 2) { // short strings get an extra XOR on the first character
          chars[0] ^= 49;
      }

      return chars;
  }

  private static String decodeFlagString(char[] chars) {
      int len = chars.length;
      for (int i = 0; i < len; i++) {
          int mask;
          switch (i % 5) {
              case 0: {
                  mask = 43;
              }
              break;

              case 1: {
                  mask = 110;
              }
              break;

              case 2: {
                  mask = 36;
              }
              break;

              case 3: {
                  mask = 40;
              }
              break;

              default: {
                  mask = 49;
              }
          }

          chars[i] ^= mask;
      }

      return new String(chars).intern();
  }
}
