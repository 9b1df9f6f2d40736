package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.file.PosixFilePermissions;
import com.elrorio.util.file.UnixFileType;

import java.util.HashMap;
import java.util.Map;

public class FileAttributes
{
   public static final long TIME_FACTOR = 1000L;
   public final Long size;
   public final Integer userId;
   public final Integer groupId;
   public final UnixFileType fileType;
   public final PosixFilePermissions permissions;
   public final Integer accessTime;
   public final Integer modificationTime;
   public final Map<String, String> extendedData;
   private static final String[] labels;

   public static FileAttributes empty()
   {
      return new FileAttributes(null, null, null, null);
   }

   public static FileAttributes attributesFor(long timeMillis)
   {
      return new FileAttributes(null, null, null, (int)(timeMillis / TIME_FACTOR));
   }

   public static FileAttributes attributesFor(PosixFilePermissions permissions)
   {
      return new FileAttributes(null, null, null, null, permissions, null, null, new HashMap<String, String>());
   }

   public FileAttributes(Long size, Integer userId, Integer groupId,
                         UnixFileType fileType,
                         PosixFilePermissions permissions, Integer accessTime,
                         Integer modificationTime, Map<String, String> extendedData)
   {
      this.size = size;
      this.userId = userId;
      this.groupId = groupId;
      this.fileType = fileType;
      this.permissions = permissions;
      this.accessTime = accessTime;
      this.modificationTime = modificationTime;
      Preconditions.checkNotNull(extendedData);
      this.extendedData = extendedData;
   }

   public FileAttributes(Long size, UnixFileType fileType, PosixFilePermissions permissions, Integer time)
   {
      this(size, null, null, fileType, permissions, time, time, new HashMap<String, String>());
   }

   public UnixFileType type()
   {
      return fileType != null ? fileType : UnixFileType.REGULAR;
   }

   public long size()
   {
      return size == null ? 0 : size;
   }

   public boolean readable()
   {
      return permissions != null && permissions.ownerCanRead;
   }

   public boolean writable()
   {
      return permissions != null && permissions.ownerCanWrite;
   }

   public long accessTime()
   {
      return accessTime == null ? Time.defaultTime() : accessTime * TIME_FACTOR;
   }

   public long modificationTime()
   {
      return modificationTime == null ? Time.defaultTime() : modificationTime * TIME_FACTOR;
   }

   @Override
   public String toString()
   {
      return new StringBuilder().append(labels[1]).append(size).
         append(labels[6]).append(userId).
         append(labels[0]).append(groupId).
         append(labels[2]).append(fileType).
         append(labels[7]).append(permissions).
         append(labels[3]).append(accessTime).
         append(labels[4]).append(modificationTime).
         append(labels[5]).append(extendedData).
         append('}').toString();
   }

   // Decodes the labels used by toString() from two packed strings.
   static {
      String[] strings = new String[8];
      int index = 0;
      String packed = "";
      int packedLength = packed.length();
      int partLength = 10;
      int position = -1;
      int key = 41;
      boolean lastPacked = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
            case 0:
               mask = 52;
               break;
            case 1:
               mask = 41;
               break;
            case 2:
               mask = 91;
               break;
            case 3:
               mask = 46;
               break;
            case 4:
               mask = 18;
               break;
            case 5:
               mask = 111;
               break;
            default:
               mask = 104;
               break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
         }
         strings[index++] = new String(chars).intern();
         if ((position += partLength) < packedLength) {
            partLength = packed.charAt(position);
            continue;
         }
         if (lastPacked) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         partLength = 9;
         position = -1;
         key = 19;
         lastPacked = true;
      }
      labels = strings;
   }
}
