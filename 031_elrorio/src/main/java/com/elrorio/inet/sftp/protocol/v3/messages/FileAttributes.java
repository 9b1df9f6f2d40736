package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Clock;
import com.elrorio.PosixFilePermissions;
import com.elrorio.Preconditions;
import com.elrorio.util.UnixFileType;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.HashMap;
import java.util.Map;

public class FileAttributes {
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


   public static FileAttributes empty() {
      return new FileAttributes(null, null, null, null);
   }

   public static FileAttributes attributesFor(long time) {
      return new FileAttributes(null, null, null, Integer.valueOf((int)(time / 1000L)));
   }

   public static FileAttributes attributesFor(PosixFilePermissions permissions) {
      return new FileAttributes(null, null, null, null, permissions, null, null, new HashMap());
   }

   public FileAttributes(Long size, Integer userId, Integer groupId, UnixFileType fileType, PosixFilePermissions permissions, Integer accessTime, Integer modificationTime, Map<String, String> extendedData) {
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

   public FileAttributes(Long size, UnixFileType fileType, PosixFilePermissions permissions, Integer time) {
      this(size, (Integer)null, (Integer)null, fileType, permissions, time, time, new HashMap());
   }

   public UnixFileType type() {
      return this.fileType != null?this.fileType:UnixFileType.REGULAR;
   }

   public long size() {
      return this.size != null?this.size.longValue():0L;
   }

   public boolean readable() {
      return this.permissions != null && this.permissions.ownerCanRead;
   }

   public boolean writable() {
      return this.permissions != null && this.permissions.ownerCanWrite;
   }

   public long accessTime() {
      return this.accessTime != null?(long)this.accessTime.intValue() * 1000L:Clock.now();
   }

   public long modificationTime() {
      return this.modificationTime != null?(long)this.modificationTime.intValue() * 1000L:Clock.now();
   }

   public String toString() {
      boolean flag = SshFxpExtendedReply.flag;
      String text = labels[3] + this.size + labels[1] + this.userId + labels[2] + this.groupId + labels[0] + this.fileType + labels[5] + this.permissions + labels[4] + this.accessTime + labels[7] + this.modificationTime + labels[6] + this.extendedData + '}';
      if(flag) {
         Message.flag = !Message.flag;
      }

      return text;
   }

   static {
      labels = new String[]{decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray(""))};
   }

   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 91);
      }

      return chars;
   }

   // XOR-decodes the label with a repeating five-value key.
   private static String decodeLabel(char[] chars) {
      char[] buffer = chars;
      int index = -1;

      while(true) {
         int length = buffer.length;
         int position = ++index;
         if(length <= index) {
            break;
         }

         buffer[position] = (char)(buffer[index] ^ (index % 5 == 0?54:(index % 5 == 1?10:(index % 5 == 2?15:(index % 5 == 3?127:91)))));
      }

      return(new String(buffer)).intern();
   }
}
