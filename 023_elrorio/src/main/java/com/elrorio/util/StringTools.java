package com.elrorio.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class StringTools
{
   //-----------------------------
   // Fields
   //-----------------------------

   private static final String delimiterError =    //
         decodeXorChars(toXorChars(""));

   //-----------------------------
   // Methods
   //-----------------------------

   public static String[] split(String s, String delimiters, boolean addEmpty)
   {
      Assert.notNull(s);
      List strings = new ArrayList();
      StringBuffer buffer = new StringBuffer();

      int length = s.length();

      for (int i = 0; i < length; i++)
      {
         while (i < length)       //until a delimiter or the end
         {
            if (delimiters.indexOf(s.charAt(i)) >= 0) break;
            buffer.append(s.charAt(i));
            i++;
         }

         String string = buffer.toString();
         buffer.setLength(0);

         if (string.length() > 0 || addEmpty) strings.add(string);
      }
      String[] result = new String[strings.size()];
      return (String[]) strings.toArray(result);
   }

   /**
    * @param addEmpty empty strings -- if true empty strings between sequential delimiters will be inlcuded.
    * @return the parts of the string split on delimiters outside of quotes, quote characters removed.
    */
   public static String[] splitQuoted(String s, String delims, char quote, char quoteEnd, boolean addEmpty)
   {
      Assert.isTrue(delims.indexOf(quote) < 0 && delims.indexOf(quoteEnd) < 0, delimiterError);

      List<String> strings = new ArrayList<String>();
      StringBuffer buffer = new StringBuffer();

      boolean inQuote = false;
      int length = s.length();
      for (int i = 0; i < length; i++)
      {
         if (delims.indexOf(s.charAt(i)) >= 0 && !inQuote)
         {
            if (buffer.length() > 0 || addEmpty) strings.add(buffer.toString());
            buffer.setLength(0);
            continue;
         }

         if (s.charAt(i) == quote && !inQuote)
         {
            inQuote = true;
            continue;
         }

         if (s.charAt(i) == quoteEnd && inQuote)
         {
            inQuote = false;
            continue;
         }

         buffer.append(s.charAt(i));
      }

      if (buffer.length() > 0 || addEmpty) strings.add(buffer.toString());

      String[] result = new String[strings.size()];
      return strings.toArray(result);
   }

   public static String[] splitQuoted(String s, String delimiters, String starts, String ends)
   {
      List<String> strings = new ArrayList<String>();
      StringBuffer buffer = new StringBuffer();

      int length = s.length();
      for (int i = 0; i < length; i++)
      {
         while (i < length && delimiters.indexOf(s.charAt(i)) >= 0) i++;
         if (i >= length) break;

         if (starts.indexOf(s.charAt(i)) != -1)
         {
            for (i++; i < length; i++)
            {
               if (ends.indexOf(s.charAt(i)) != -1)
               {
                  if (i >= length - 1 || ends.indexOf(s.charAt(i + 1)) == -1)
                  {
                     break;
                  }
                  else
                  {
                     i++;
                  }
               }
               buffer.append(s.charAt(i));
            }
         }

         else
         {
            while (i < length && delimiters.indexOf(s.charAt(i)) < 0)
            {
               buffer.append(s.charAt(i));
               i++;
            }
         }
         strings.add(buffer.toString());
         buffer.setLength(0);
      }

      String[] result = new String[strings.size()];
      return strings.toArray(result);
   }

   public static String combine(String character, String[] strings)
   {
      if (strings == null) return "";

      StringBuffer result = new StringBuffer();

      for (int i = 0; i < strings.length; i++)
      {
         if (i > 0) result.append(character);
         result.append(strings[i]);
      }

      return result.toString();
   }

   public static String getFirstWord(String string, String delimiters)
   {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < string.length(); i++)
      {
         if (delimiters.indexOf(string.charAt(i)) >= 0) break;
         buffer.append(string.charAt(i));
      }
      return buffer.toString();
   }

   public static String getFirstWord(String s, char delimeter)
   {
      int index = s.indexOf(delimeter);
      return index >= 0 ? s.substring(0, index) : s;
   }

   public static String strip(String original, String start, String end)
   {
      Assert.notNull(original);

      String result = original;
      if (result.startsWith(start))
      {
         result = result.substring(start.length());
      }

      if (result.endsWith(end)) result = result.substring(0, result.length() - end.length());
      return result;
   }

   public static String replace(String original, String pattern, String value)
   {
      StringBuffer result = new StringBuffer();

      while (true)
      {
         int index = original.indexOf(pattern);

         if (index < 0) break;

         result.append(original.substring(0, index));
         result.append(value);

         index += pattern.length();
         original = (index >= original.length()) ? "" : original.substring(index);
      }
      result.append(original);

      return result.toString();
   }

   public static boolean isValidString(String s)
   {
      return s != null && s.trim().length() != 0;
   }

   public static byte[] encode(String s, String encoding)
   {
      try
      {
         return s.getBytes(encoding);
      }
      catch (UnsupportedEncodingException e)
      {
         throw new RuntimeException(e.getMessage());
      }
   }

   public static byte[] encode(String[] lines, String nl, String encoding)
   {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < lines.length; i++)
      {
         if (i > 0) buffer.append(nl);
         buffer.append(lines[i]);
      }
      return encode(buffer.toString(), encoding);
   }

   public static String decode(byte[] data, String encoding)
   {
      try
      {
         return new String(data, encoding);
      }
      catch (UnsupportedEncodingException e)
      {
         throw new IllegalArgumentException(e.getMessage());
      }
   }

   public static String decode(byte[] data, int off, int len, String encoding)
   {
      try
      {
         return new String(data, off, len, encoding);
      }
      catch (UnsupportedEncodingException e)
      {
         throw new IllegalArgumentException(e.getMessage());
      }
   }

   /**
    * Insert text into an existing string at regular intervals.
    *
    * @param text existing string to insert into
    * @param insert string to insert into existing string
    * @param interval number of characters between insertions
    *
    * @return new string with insertions
    */
   public static String insert(String text, String insert, int interval)
   {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < text.length(); i++)
      {
         buffer.append(text.charAt(i));
         if (i > 0)
         {
            if (i % interval == 0)
            {
               buffer.append(insert);
            }
         }
      }

      // append string at end
      buffer.append(insert);

      return buffer.toString();
   }

   //-----------------------------
   // Constructors
   //-----------------------------

   private StringTools()
   {
   }

   private static char[] toXorChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length < 2) chars[0] ^= 36;
      return chars;
   }

   private static String decodeXorChars(char[] chars)
   {
      for (int i = 0, j = chars.length; i < j; i++)
      {
         switch (i % 5)
         {
            case 0:
               chars[i] ^= 118;
               break;
            case 1:
               chars[i] ^= 89;
               break;
            case 2:
               chars[i] ^= 58;
               break;
            case 3:
               chars[i] ^= 93;
               break;
            default:
               chars[i] ^= 36;
         }
      }
      return new String(chars).intern();
   }
}
