package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Clock;
import com.elrorio.PosixFilePermissions;
import com.elrorio.Preconditions2;
import com.elrorio.util.UnixFileType;
import com.elrorio.inet.Message;

import java.util.HashMap;
import java.util.Map;

public class FileAttributes {
  public final Long size;
  public final Integer userId;
  public final Integer groupId;
  public final UnixFileType fileType;
  public final PosixFilePermissions permissions;
  public final Integer accessTime;
  public final Integer modificationTime;
  public final Map<String, String> extendedData;
  private static final String[] attrStrings = new String[]{
  decodeAttrString(decodeAttrChars("")),
  decodeAttrString(decodeAttrChars("")),
  decodeAttrString(decodeAttrChars("")),
  decodeAttrString(decodeAttrChars("")),
  decodeAttrString(decodeAttrChars("")),
  decodeAttrString(decodeAttrChars("")),
  decodeAttrString(decodeAttrChars("")),
  decodeAttrString(decodeAttrChars("")),
  };
  public static final long TIME_FACTOR = 1000L;

  public static FileAttributes empty() {
    return new FileAttributes(
      null,
      null,
      null,
      null
    );
  }

  public static FileAttributes attributesFor(long accessModificationTime) {
    return new FileAttributes(
      null,
      null,
      null,
      (int) (accessModificationTime / TIME_FACTOR)
    );
  }

  public static FileAttributes attributesFor(PosixFilePermissions permissions) {
      return new FileAttributes(
              null,
              null,
              null,
              null,
              permissions,
              null,
              null,
              new HashMap<>()
      );
  }

  public FileAttributes(
    Long size,
    Integer userId,
    Integer groupId,
    UnixFileType fileType,
    PosixFilePermissions permissions,
    Integer accessTime,
    Integer modificationTime,
    Map<String, String> extendedData
  ) {
    this.size = size;
    this.userId = userId;
    this.groupId = groupId;
    this.fileType = fileType;
    this.permissions = permissions;
    this.accessTime = accessTime;
    this.modificationTime = modificationTime;
    Preconditions2.checkNotNull(extendedData);
    this.extendedData = extendedData;
  }

  public FileAttributes(Long size, UnixFileType fileType, PosixFilePermissions permissions, Integer time) {
    this(size, null, null, fileType, permissions, time, time,  new HashMap<>());
  }

  public UnixFileType type() {
    return (this.fileType != null) ? this.fileType : UnixFileType.REGULAR;
  }

  public long size() {
    return (size != null) ? size : 0;
  }

  public boolean readable() {
    return (permissions != null) && permissions.ownerCanRead;
  }

  public boolean writable() {
    return (permissions != null) && permissions.ownerCanWrite;
  }

  public long accessTime() {
      return (accessTime != null) ? accessTime * TIME_FACTOR : Clock.now();
  }

  public long modificationTime() {
      return (modificationTime != null) ? modificationTime * TIME_FACTOR : Clock.now();
  }

  public String toString() {
    boolean bl = Message.enabled;
    String string = attrStrings[2] + size +
            attrStrings[1] +
            userId +
            attrStrings[4] +
            groupId +
            attrStrings[7] +
            fileType +
            attrStrings[6] +
            permissions +
            attrStrings[0] +
            accessTime +
            attrStrings[5] +
            modificationTime +
            attrStrings[3] +
            extendedData +
            '}';
    if (SshFxpExtendedReply.count != 0) {
      Message.enabled = !bl;
    }
    return string;
  }

    private static char[] decodeAttrChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 87; // short strings get an extra XOR on the first character
        }

        return chars;
    }

    private static String decodeAttrString(final char[] chars) {
        for (int i = 0, source = chars.length; i < source; i++) {
            final int mask;
            switch (i % 5) {
                case 0: {
                    mask = 94;
                }
                break;

                case 1: {
                    mask = 29;
                }
                break;

                case 2: {
                    mask = 91;
                }
                break;

                case 3: {
                    mask = 96;
                }
                break;

                default: {
                    mask = 87;
                }
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }
}
