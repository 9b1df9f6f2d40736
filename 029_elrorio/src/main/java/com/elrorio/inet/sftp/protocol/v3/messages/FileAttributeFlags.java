package com.elrorio.inet.sftp.protocol.v3.messages;

public class FileAttributeFlags
{
   public final boolean sizeAttributePresent;
   public final boolean userIdGroupIdAttributesPresent;
   public final boolean permissionsAttributePresent;
   public final boolean accessModificationTimeAttributesPresent;
   public final boolean extendedAttributesPresent;
   private static final String[] labels;

   public FileAttributeFlags(boolean sizeattributepresent,
                             boolean useridgroupidattributespresent,
                             boolean permissionsattributepresent,
                             boolean accessmodificationtimeattributespresent,
                             boolean extendedattributespresent)
   {
      sizeAttributePresent = sizeattributepresent;
      userIdGroupIdAttributesPresent = useridgroupidattributespresent;
      permissionsAttributePresent = permissionsattributepresent;
      accessModificationTimeAttributesPresent = accessmodificationtimeattributespresent;
      extendedAttributesPresent = extendedattributespresent;
   }

   public static FileAttributeFlags flagsFor(FileAttributes attributes)
   {
      return new FileAttributeFlags(attributes.size != null,
                                    attributes.userId != null || attributes.groupId != null,
                                    attributes.permissions != null,
                                    attributes.accessTime != null || attributes.modificationTime != null,
                                    !attributes.extendedData.isEmpty());
   }

   @Override
   public String toString()
   {
      String[] labels = FileAttributeFlags.labels;
      return new StringBuilder().
         append(labels[1]).append(sizeAttributePresent).
         append(labels[2]).append(userIdGroupIdAttributesPresent).
         append(labels[3]).append(permissionsAttributePresent).
         append(labels[4]).append(accessModificationTimeAttributesPresent).
         append(labels[0]).append(extendedAttributesPresent).
         append('}').
         toString();
   }

   // Decodes the labels used by toString() from two packed strings.
   static {
      String[] strings = new String[5];
      int index = 0;
      String packed = "";
      int packedLength = packed.length();
      int partLength = 28;
      int position = -1;
      int key = 68;
      boolean lastPacked = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
            case 0:
               mask = 110;
               break;
            case 1:
               mask = 104;
               break;
            case 2:
               mask = 100;
               break;
            case 3:
               mask = 102;
               break;
            case 4:
               mask = 88;
               break;
            case 5:
               mask = 43;
               break;
            default:
               mask = 121;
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
         partLength = 30;
         position = -1;
         key = 94;
         lastPacked = true;
      }
      labels = strings;
   }
}
