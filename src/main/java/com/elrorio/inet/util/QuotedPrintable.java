/*
 * Converts between bytes and quoted-printable characters. encode escapes control bytes, bytes
 * above 126, '=' and the punctuation in unsafe as '=' plus two hex digits, keeps CRLF pairs as
 * hard line breaks and adds soft breaks on long lines. decode reverses the escapes, drops soft
 * breaks, trims trailing blanks before each line end and writes the platform line separator there.
 * Both methods grow their working arrays by 500 slots and return a copy cut to the used length.
 * The static unsafe set is filled once and afterwards only read.
 */
package com.elrorio.inet.util;

import java.util.BitSet;

public class QuotedPrintable implements Codec
{
   /**
    * Printable characters that encode still escapes, in addition to the ranges it tests directly.
    */
   private static BitSet unsafe = new BitSet(256);
   static
   {
      unsafe.set('!');
      unsafe.set('"');
      unsafe.set('#');
      unsafe.set('$');
      unsafe.set('@');
      unsafe.set('[');
      unsafe.set('\\');
      unsafe.set(']');
      unsafe.set('^');
      unsafe.set('`');
      unsafe.set('{');
      unsafe.set('|');
      unsafe.set('}');
      unsafe.set('~');
   }

   /**
    * converts bytes to chars
    *
    * @param b an array of bytes to convert to QuotedPrintable
    *
    * @return QuotedPrintable-converted <code>char</code> array
    */
   public char[] encode(byte b[])
   {
      char rc[] = null;
      char HEXDIGIT[] =
      {
         '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
         'D', 'E', 'F'
      };
      char[] eol =
      {
         '\r', '\n'
      };

      //initial size is 4 chars per input byte,
      //but array will grow if necessary
      if (b.length == 1)
      {
         rc = new char[4];
      }
      else
      {
         rc = new char[(int)(b.length * 4.0)];
      }

      final int max_chars_per_line = 70;
      int chars_this_line = 0;
      int idx;
      int chr;
      // output starts at index 1 so that rc[idx - 1] is always valid
      idx = 1;
      chr = 0;
      chars_this_line = 0;

      for (int i = 0, n = b.length; i < n; i++)
      {
         char ch = (char)b[i];
         if ((ch == eol[0]) && (match(b, i, eol)))
         {
            // A space or tab right before CRLF is rewritten as =20 or =09 so it is kept. At the
            // start, rc[0] is the default '\0', so neither case matches.
            if (rc[idx - 1] == ' ')
            {
               rc[idx - 1] = '=';
               rc[idx++] = '2';
               rc[idx++] = '0';
            }
            else if (rc[idx - 1] == '\t')
            {
               rc[idx - 1] = '=';
               rc[idx++] = '0';
               rc[idx++] = '9';
            }
            rc[idx++] = eol[0];
            rc[idx++] = eol[1];
            // Skips the LF of the pair, since both characters were already written.
            i += (eol.length - 1);
            // Line length is measured from this index, so a hard break restarts the 70-character
            // count.
            chars_this_line = idx;
         }
         else if (((ch > (char)126)) || ((ch < (char)32) && (ch != (char)9)) ||
            (ch == '=') || (unsafe.get(ch)))
         {
            rc[idx++] = '=';
            // For '=' (61): 61 & 240 = 48, shifted right by 4 gives 3; 61 & 15 = 13 gives 'D'; the
            // result is "=3D".
            chr = ((ch & 240) >>> 4);
            rc[idx++] = HEXDIGIT[chr];
            chr = (ch & 15);
            rc[idx++] = HEXDIGIT[chr];
         }
         else
         {
            rc[idx++] = ch;
         }
         // Once a line passes 70 characters, a soft break ('=' followed by CRLF) is added and the
         // count restarts.
         if (idx > (chars_this_line + max_chars_per_line))
         {
            rc[idx++] = '=';
            rc[idx++] = eol[0];
            rc[idx++] = eol[1];
            chars_this_line = idx;
         }
         if (idx > (rc.length - 5))
         {
            char[] brc = new char[rc.length + 500];
            System.arraycopy(rc, 0, brc, 0, idx);
            rc = brc;
         }
      }
      // idx includes the placeholder slot 0, so after the decrement it is the number of encoded
      // characters, copied from index 1.
      idx--;
      char[] fc = new char[idx];
      if (fc.length > 0)
      {
         System.arraycopy(rc, 1, fc, 0, idx);
      }
      return fc;
   }

/**
    * <p>
    * decodes QuotedPrintable <code>char</code> array</p>
    *
    * @param str QuotedPrintable <code>char</code> array
    *
    * @return bytes array
    *
    * @throws Exception if the <code>char</code> array is not valid
    */
   public byte[] decode(char[] str) throws Exception
   {
      char[] eol = System.getProperty("line.separator", "\n").toCharArray();
      byte[] rc = new byte[(int)(str.length * 1.1) + eol.length];
      int li = 0;

      final int n = str.length;
      int i = 0;
      int idx = 0;
      while (i < n)
      {
         char nextchar = str[i++];
         if (nextchar == '=')
         {
            // If fewer than two characters follow '=', decoding stops and they are dropped.
            if (i >= n - 1)
            {
               break;
            }
            if (str[i] != '\n' && str[i] != '\r')
            {
               int u = Character.digit(str[i], 16);
               int l = Character.digit(str[i + 1], 16);
               char c;

               // Character.digit returns -1 for a non-hex character, so the OR is negative if
               // either digit is invalid. The '=' is then dropped and the next character is kept
               // as it is.
               if ((u | l) < 0)
               {
                  c = str[i++];
               }
               else
               {
                  c = (char)((u << 4) + l);
                  i += 2;
               }
               rc[idx++] = (byte)c;
            }
            else
            {
               // '=' followed by CR, LF or CRLF is a soft break and produces no output.
               i++;
               if (str[i - 1] == '\r' && str[i] == '\n')
               {
                  i++;
               }
            }
            // Decoded bytes, spaces included, are never trimmed later.
            li = idx;
         }
         else if (nextchar == '\n' || nextchar == '\r')
         {
            if (nextchar == '\r' && (i < n && str[i] == '\n'))
            {
               i++;
            }
            // The separator is written at li, which discards trailing blanks. For "ab  \n", li is
            // 2, so the output is "ab" plus the separator.
            for (int j = 0; j < eol.length; j++)
            {
               rc[li++] = (byte)eol[j];
            }
            idx = li;
         }
         else
         {
            rc[idx++] = (byte)nextchar;
            if (nextchar != ' ' && nextchar != '\t')
            {
               li = idx;
            }
         }
         if (idx > (rc.length - eol.length - 2))
         {
            byte[] brc = new byte[rc.length + 500];
            System.arraycopy(rc, 0, brc, 0, idx);
            rc = brc;
         }
      }
      byte[] b = new byte[idx];
      System.arraycopy(rc, 0, b, 0, idx);
      return b;
   }

   private static final boolean match(byte[] chars, int j, char[] match)
   {
      if (chars.length < (j + match.length))
      {
         return false;
      }
      // Starts at 1 because the caller has already matched index 0.
      for (int i = 1; i < match.length; i++)
      {
         if (chars[j + i] != match[i])
         {
            return false;
         }
      }
      return true;
   }
}
