package com.elrorio.inet.sftp.protocol.v3.messages;

public class FileAttributeFlags {
   public final boolean sizeAttributePresent;
   public final boolean userIdGroupIdAttributesPresent;
   public final boolean permissionsAttributePresent;
   public final boolean accessModificationTimeAttributesPresent;
   public final boolean extendedAttributesPresent;
   private static final String[] labels;


   public static FileAttributeFlags flagsFor(FileAttributes attributes) {
      return new FileAttributeFlags(attributes.size != null, attributes.userId != null || attributes.groupId != null, attributes.permissions != null, attributes.accessTime != null || attributes.modificationTime != null, !attributes.extendedData.isEmpty());
   }

   public FileAttributeFlags(boolean sizeAttributePresent, boolean userIdGroupIdAttributesPresent, boolean permissionsAttributePresent, boolean accessModificationTimeAttributesPresent, boolean extendedAttributesPresent) {
      this.sizeAttributePresent = sizeAttributePresent;
      this.userIdGroupIdAttributesPresent = userIdGroupIdAttributesPresent;
      this.permissionsAttributePresent = permissionsAttributePresent;
      this.accessModificationTimeAttributesPresent = accessModificationTimeAttributesPresent;
      this.extendedAttributesPresent = extendedAttributesPresent;
   }

   public String toString() {
      return labels[2] + this.sizeAttributePresent + labels[3] + this.userIdGroupIdAttributesPresent + labels[4] + this.permissionsAttributePresent + labels[1] + this.accessModificationTimeAttributesPresent + labels[0] + this.extendedAttributesPresent + '}';
   }

   static {
      labels = new String[]{decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray(""))};
   }

   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 53);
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

         buffer[position] = (char)(buffer[index] ^ (index % 5 == 0?104:(index % 5 == 1?91:(index % 5 == 2?69:(index % 5 == 3?66:53)))));
      }

      return(new String(buffer)).intern();
   }
}
