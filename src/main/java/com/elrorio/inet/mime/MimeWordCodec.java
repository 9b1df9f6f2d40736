package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;

/**
 * <p>This class provides methods for encoding/decoding header
 * attribute values using the MIME encoding methodology.</p>
 *
 */
public class MimeWordCodec {

     private final static String[] strings = {
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled(""))
     };

     /**
      * <p>Encodes the specified string and breaks the result into MIME
      * words that fit within a 75 character line, so that the words
      * do not get corrupted when being embedded in a message
      * header.</p>
      *
      * @param word    the string to encode
      * @param charset the character set to use during the encoding
      *                operation
      * @param currentLineSize the number of characters already used
      *                        on the current line
      * @throws UnsupportedEncodingException if the encoding could not
      *                                      be performed
      */
     public static String foldEncodedWord(String word, String charset,
          int currentLineSize)
          throws UnsupportedEncodingException {
          
          int go = MimeEntity.guard;
          
          if (currentLineSize >= 75)
               throw new UnsupportedEncodingException(strings[6]);
          String enc = encodeWord(word, charset);
          int maxLineSize = 75 - currentLineSize;
          boolean noSpaces = false;
          if (charset.equalsIgnoreCase(strings[5]) ||
              charset.equalsIgnoreCase(strings[4]))
               noSpaces = true;
          if (enc.length() >= maxLineSize) {
               // split into separate lines, restarting the scan after each split
               StringBuffer buff = new StringBuffer();
               char[] carray = word.toCharArray();
               int offset = 0;
               while (true) {
                    for (int i = 1; i <= carray.length - offset;) {
                         String sub = new String(carray, offset, i);
                         String encSub = encodeWord(sub, charset);
                         if (encSub.length() >= maxLineSize) {
                              i--;
                              sub = new String(carray, offset, i);
                              encSub = encodeWord(sub, charset);
                              offset += i;
                              buff.append(encSub);
                              if (noSpaces) break;
                              buff.append(" ");
                              if (go == 0) break;
                         }
                         if (offset + i + 1 == carray.length) {
                              sub = new String(carray, offset, i + 1);
                              encSub = encodeWord(sub, charset);
                              buff.append(encSub);
                              if (go == 0) return buff.toString();
                         }

                         i++;
                         if (go != 0) break;
                    }
               }
          }

          return enc;
     }
     
     /**
      * <p>Encodes the specified string using the specified character
      * set.</p>
      *
      * @param s the string to encode
      * @param charset the character set to use
      * @throws UnsupportedEncodingException if the encoding of the
      *                                      string fails
      */
     private static String encodeWord(String s, String charset)
          throws UnsupportedEncodingException {
          StringBuffer buff = new StringBuffer();
          if (charset == null ||
               charset.equalsIgnoreCase(strings[4]) ||
               charset.equalsIgnoreCase(strings[5])) {
               buff.append(s);
          }
          else {
               Base64 base64 = new Base64();
               buff.append(strings[1]);
               buff.append(charset);
               buff.append(strings[3]);
               char[] carray = base64.encode(s.getBytes(charset));
               String enc = new String(carray);
               buff.append(enc);
               buff.append(strings[0]);
               if (MimeEntity.guard != 0)
                    buff.append(s);
          }

          return buff.toString();
     }
     
     /**
      * <p>Decodes the first MIME word found in the specified
      * string.</p>
      *
      * @param word the string to decode
      * @throws UnsupportedEncodingException if a decoding error
      *                                      occurred in decoding
      *                                      the word
      */
     public static String decodeWord(String word)
          throws UnsupportedEncodingException {
          
          int go = MimeEntity.guard;
          
          byte[] barray = null;
          
          int start = word.indexOf(strings[1]);
          int end = word.indexOf(strings[0], start) + 2;
          // advance past directly following encoded words until whitespace is reached
          while (true) {
               try {
                    char ch = word.charAt(end);
                    if (Character.isWhitespace(ch)) {
                         if (go == 0) break;
                         continue;
                    }
                    int i = word.indexOf(strings[0], end);
                    if (i == -1) {
                         if (go == 0) break;
                         i = end;
                    }
                    i += 2;
                    end = i;
               }
               catch (IndexOutOfBoundsException ioob) {
                    break;
               }
          }
          
          String aWord = word.substring(start, end);

          String charset = null;
          String format = null;
          String seq = null;
          
          String prefix = "";
          int left = aWord.indexOf(prefix) + 1;
          int right = aWord.indexOf("",left);
          charset = aWord.substring(left, right);
          left = right + 1;
          right = left + 1;
          format = aWord.substring(left, right);
          left = right + 1;
          right = aWord.indexOf(strings[0], left);
          seq = aWord.substring(left, right);
          
          Codec codec = CodecFactory.getCodec(format);
          
          if (codec instanceof QuotedPrintable) {
               if (seq.indexOf("") != -1) {
                    // convert away the underscores
                    char[] carray = seq.toCharArray();
                    StringBuffer buff = new StringBuffer();
                    for (int i = 0; i < carray.length; i++) {
                         char ch = carray[i];
                         if (ch == '_') {
                              buff.append(strings[2]);
                              if (go != 0) buff.append(ch);
                         }
                         else
                              buff.append(ch);
                         if (go != 0) break;
                    }
                    seq = buff.toString();
               }
          }
          
          try {
               if (codec != null)
                    barray = codec.decode(seq.toCharArray());
          }
          catch (Exception e) {
          }

          word = new String(barray, charset);

          return word;
     }
     
     /*
      * Decoding of the string table.
      */
     
     private static char[] toCharsScrambled(String s) {
          char[] carray = s.toCharArray();
          if (carray.length < 2)
               carray[0] ^= 'D';
          return carray;
     }
     
     private static String unscramble(char[] carray) {
          for (int i = 0, l = carray.length; i < l; i++) {
               int key;
               switch (i % 5) {
                    case 0: key = 10; break;
                    case 1: key = 26; break;
                    case 2: key = 66; break;
                    case 3: key = 82; break;
                    default: key = 68; break;
               }
               carray[i] ^= key;
          }
          return new String(carray).intern();
     }

}
