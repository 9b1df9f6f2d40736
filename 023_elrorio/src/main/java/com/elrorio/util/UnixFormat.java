package com.elrorio.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class UnixFormat implements FileInfoFormat
{
   //-----------------------------
   // Methods
   //-----------------------------

   public String format(FileInfo info)
   {
      Assert.notNull(info);

      StringBuffer result = new StringBuffer();

      result.append(info.getType());

      if (info.isReadable() && info.isWritable())
         result.append(READ_WRITE_PATTERN);

      else if (info.isReadable())
         result.append(READ_PATTERN);

      else if (info.isWritable())
         result.append(WRITE_PATTERN);

      else
         result.append(DENIED_PATTERN);

      result.append(' ');

      int length, padding;

      String inode = Integer.toString(info.getInode());
      for (padding = 3 - inode.length(), length = 0; length < padding; length++)
         result.append(' ');
      result.append(inode);
      result.append(' ');

      String user = (info.getUser() == null || info.getUser().length() <= 0) ? DEFAULT_USER : info.getUser();
      result.append(user);
      for (length = user.length(); length < 6; length++)
         result.append(' ');
      result.append(' ');

      String group = (info.getGroup() == null || info.getGroup().length() <= 0) ? DEFAULT_GROUP : info.getGroup();
      result.append(group);
      for (length = group.length(); length < 6; length++)
         result.append(' ');

      String size = Long.toString(info.getLength());
      for (padding = 7 - size.length(), length = 0; length < padding; length++)
         result.append(' ');
      result.append(size);
      result.append(' ');

      SimpleDateFormat format = (System.currentTimeMillis() - info.getModificationTime() < SIX_MONTHS) //
            ? new SimpleDateFormat(NEAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS) //
            : new SimpleDateFormat(FAR_DATE_FORMAT_PATTERN, FORMAT_SYMBOLS);
      result.append(format.format(new Date(info.getModificationTime())));
      result.append(' ');

      result.append(info.getName());

      return result.toString();
   }


   public FileInfo parse(String line)
   {
      throw new UnsupportedOperationException();
   }

   //-----------------------------
   // Implementation
   //-----------------------------

   //-----------------------------
   // Fields
   //-----------------------------

   // Obfuscated constants
   private static final String WRITE_PATTERN;
   private static final String READ_PATTERN;
   private static final String DENIED_PATTERN = //
         decodeXorChars(toXorChars(""));
   private static final String READ_WRITE_PATTERN;
   private static final DateFormatSymbols FORMAT_SYMBOLS;
   private static final String NEAR_DATE_FORMAT_PATTERN = //
         decodeXorChars(toXorChars(""));
   private static final String FAR_DATE_FORMAT_PATTERN;
   private static final String DEFAULT_USER;
   private static final String DEFAULT_GROUP;
   private static final long SIX_MONTHS = 15811200000L;

   private static char[] toXorChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length < 2) chars[0] ^= 1;
      return chars;
   }

   private static String decodeXorChars(char[] chars)
   {
      for (int i = 0, j = chars.length; i < j; i++)
      {
         switch (i % 5)
         {
            case 0:
               chars[i] ^= 21;
               break;
            case 1:
               chars[i] ^= 93;
               break;
            case 2:
               chars[i] ^= 72;
               break;
            case 3:
               chars[i] ^= 105;
               break;
            default:
               chars[i] ^= 1;
         }
      }
      return new String(chars).intern();
   }

   static
   {
      READ_PATTERN = //
            decodeXorChars(toXorChars(""));
      DEFAULT_GROUP = //
            decodeXorChars(toXorChars(""));
      WRITE_PATTERN = //
            decodeXorChars(toXorChars(""));
      DEFAULT_USER = //
            decodeXorChars(toXorChars(""));
      READ_WRITE_PATTERN = //
            decodeXorChars(toXorChars(""));
      FAR_DATE_FORMAT_PATTERN = //
            decodeXorChars(toXorChars(""));

      FORMAT_SYMBOLS = new DateFormatSymbols(Locale.US);
   }
}
