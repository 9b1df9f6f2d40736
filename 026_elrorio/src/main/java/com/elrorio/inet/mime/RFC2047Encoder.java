package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

public class RFC2047Encoder {

   private static final String[] constants;

   public static String encode(String word, String encoding, int beginIndex) throws UnsupportedEncodingException {
      try {
         String[] flags = MimeMessage.getFlags();
         if (beginIndex >= 75) {
            throw new UnsupportedEncodingException(constants[5]);
         }
         String encodeWord = encodeWord(word, encoding);
         int length = 75 - beginIndex;
         boolean isBase64 = false;
         if (encoding.equalsIgnoreCase(constants[4]) || encoding.equalsIgnoreCase(constants[11])) {
            isBase64 = true;
         }

         if (encodeWord.length() >= length) {
            StringBuffer encodeString = new StringBuffer();
            char[] encodeWord2 = word.toCharArray();
            int stringStartIndex = 0;

            while (true) {
               int wordEndIndex = 1;

               nextLength:
               while (true) {
                  int wordLength = wordEndIndex;
                  int maxLength = encodeWord2.length - stringStartIndex;

                  while (wordLength <= maxLength) {
                     String wordToEncode = new String(encodeWord2, stringStartIndex, wordEndIndex);
                     wordLength = encodeWord(wordToEncode, encoding).length();
                     maxLength = length;
                     if (flags == null) {
                        continue;
                     }

                     if (wordLength >= maxLength) {
                        // the current part no longer fits, emit it without its last character
                        wordEndIndex--;
                        wordToEncode = new String(encodeWord2, stringStartIndex, wordEndIndex);
                        wordToEncode = encodeWord(wordToEncode, encoding);
                        stringStartIndex += wordEndIndex;
                        encodeString.append(wordToEncode);
                        if (!isBase64) {
                           encodeString.append(" ");
                        }
                        break;
                     }

                     if (stringStartIndex + wordEndIndex + 1 == encodeWord2.length) {
                        wordToEncode = new String(encodeWord2, stringStartIndex, wordEndIndex + 1);
                        wordToEncode = encodeWord(wordToEncode, encoding);
                        encodeString.append(wordToEncode);
                        return encodeString.toString();
                     }

                     wordEndIndex++;
                     continue nextLength;
                  }
                  break;
               }
            }
         }
         return encodeWord;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static String encodeWord(String word, String encoding) throws UnsupportedEncodingException {
      try {
         String[] flags = MimeMessage.getFlags();
         StringBuilder newWord = new StringBuilder();

         if (encoding != null && !encoding.equalsIgnoreCase(constants[3])
               && !encoding.equalsIgnoreCase(constants[15])) {
            Base64 b64 = new Base64();
            newWord.append(constants[13]);
            newWord.append(encoding);
            newWord.append(constants[8]);
            char[] encodedWord = b64.encode(word.getBytes(Charset.forName(encoding)));
            newWord.append(new String(encodedWord));
            newWord.append(constants[7]);
            if (flags == null) {
               newWord.append(word);
            }
         } else {
            newWord.append(word);
         }

         return newWord.toString();
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public static String getDecodedValue(String headerValue) {
      try {
         String modifiedHeaderValue = headerValue.replaceAll(constants[2], constants[14]);
         String[] flags = MimeMessage.getFlags();
         Vector<Integer> startIndexes = findEncodedWordStarts(headerValue);
         Vector<Integer> endIndexes = findEncodedWordEnds(headerValue);
         int lastWordEndIndex = 0;
         Pattern p_Type_0 = Pattern.compile(constants[0], Pattern.CASE_INSENSITIVE);
         Pattern p_Type_1 = Pattern.compile(constants[10], Pattern.CASE_INSENSITIVE);
         int i = 0;

         while (i < startIndexes.size()) {
            int sIndex = ((Integer) startIndexes.get(i)).intValue();
            int j = 0;

            while (j < endIndexes.size()) {
               int eIndex = ((Integer) endIndexes.get(j)).intValue();
               if (flags == null) {
                  if (eIndex >= sIndex) {
                     return modifiedHeaderValue;
                  }
                  continue;
               }
               if (eIndex >= sIndex && eIndex - sIndex >= 7) {
                  try {
                     String encodedWord = headerValue.substring(sIndex, eIndex + 2);
                     if (sIndex >= lastWordEndIndex
                           && (p_Type_0.matcher(encodedWord).matches() || p_Type_1.matcher(encodedWord).matches())) {
                        lastWordEndIndex = eIndex;
                        String decodedWord = getDecodedWord(encodedWord);
                        modifiedHeaderValue = modifiedHeaderValue.replace(encodedWord, decodedWord);
                     }
                  } catch (IndexOutOfBoundsException e) {
                     throw passThrough(e);
                  }
               }

               ++j;
            }

            ++i;
         }

         return modifiedHeaderValue;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static Vector<Integer> findEncodedWordEnds(String headerValue) {
      String endWordSeparator = constants[7];
      String[] flags = MimeMessage.getFlags();
      Vector<Integer> indexes = new Vector();
      int indexOf = headerValue.indexOf(endWordSeparator);

      while (indexOf < headerValue.length() && indexOf != -1) {
         indexes.add(new Integer(indexOf));
         indexOf = headerValue.indexOf(endWordSeparator, indexOf + endWordSeparator.length());
         if (flags == null) {
            break;
         }
      }

      return indexes;
   }

   private static Vector<Integer> findEncodedWordStarts(String headerValue) {
      String startWordSeparator = constants[13];
      Vector<Integer> indexes = new Vector();
      String[] flags = MimeMessage.getFlags();
      int indexOf = headerValue.indexOf(startWordSeparator);

      while (indexOf < headerValue.length() && indexOf != -1) {
         indexes.add(new Integer(indexOf));
         indexOf = headerValue.indexOf(startWordSeparator, indexOf + startWordSeparator.length());
         if (flags == null) {
            break;
         }
      }

      return indexes;
   }

   public static String getDecodedWord(String headerValue) {
      try {
         byte[] decodedValue = null;
         String[] flags = MimeMessage.getFlags();
         int firstIndex = headerValue.indexOf("") + 1;
         int secondIndex = headerValue.indexOf("", firstIndex);
         int thirdIndex = secondIndex + 1;
         int textIndex = thirdIndex + 2;
         int fourthIndex = headerValue.indexOf(constants[7], textIndex);
         String stringEncoding = headerValue.substring(firstIndex, secondIndex);
         String contentEncoding = headerValue.substring(thirdIndex, thirdIndex + 1);
         String newDecodeString = headerValue.substring(textIndex, fourthIndex);
         Codec codec = CodecFactory.getCodec(contentEncoding);

         try {
            if (codec instanceof QuotedPrintable && newDecodeString.contains("")) {
               char[] decodedWord = newDecodeString.toCharArray();
               StringBuilder sb = new StringBuilder();
               int i = 0;

               while (i < decodedWord.length) {
                  char decodedCharacter = decodedWord[i];

                  try {
                     if (decodedCharacter == 95) {
                        sb.append(constants[12]);
                     } else {
                        sb.append(decodedCharacter);
                     }
                  } catch (Exception e) {
                     throw e;
                  }

                  ++i;
               }

               if (flags != null) {
                  newDecodeString = sb.toString();
               }
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         try {
            if (codec != null) {
               decodedValue = codec.decode(newDecodeString.toCharArray());
            }

            try {
               return new String(decodedValue, Charset.forName(stringEncoding));
            } catch (Exception e) {
               return headerValue;
            }
         } catch (Exception e) {
            return headerValue;
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public static String decode(String headerValue) throws UnsupportedEncodingException {
      try {
         byte[] decodedValue = null;
         int startIndex = headerValue.indexOf(constants[1]);
         String[] flags = MimeMessage.getFlags();
         int fmt = headerValue.indexOf(constants[9], startIndex) + 2;

         // extend over directly following encoded words up to the next whitespace
         while (true) {
            try {
               if (Character.isWhitespace(headerValue.charAt(fmt))) {
                  if (flags == null) {
                     continue;
                  }
                  break;
               }
            } catch (IndexOutOfBoundsException ie) {
               break;
            }

            int previousIndex = fmt;
            fmt = headerValue.indexOf(constants[7], fmt);
            if (flags == null) {
               break;
            }
            if (fmt == -1) {
               fmt = previousIndex;
               break;
            }
            fmt += 2;
         }

         headerValue = headerValue.substring(startIndex, fmt);
         int firstIndex = headerValue.indexOf("") + 1;
         int secondIndex = headerValue.indexOf("", firstIndex);
         int thirdIndex = secondIndex + 1;
         int textIndex = thirdIndex + 2;
         int fourthIndex = headerValue.indexOf(constants[7], textIndex);
         String enc = headerValue.substring(firstIndex, secondIndex);
         String contentEncoding = headerValue.substring(thirdIndex, thirdIndex + 1);
         String finalContent = headerValue.substring(textIndex, fourthIndex);
         Codec code = CodecFactory.getCodec(contentEncoding);

         try {
            if (code instanceof QuotedPrintable && finalContent.indexOf("") != -1) {
               char[] s1Sep = finalContent.toCharArray();
               StringBuffer sb = new StringBuffer();
               int i = 0;

               while (i < s1Sep.length) {
                  try {
                     char ide = s1Sep[i];
                     if (ide == 95) {
                        sb.append(constants[6]);
                     } else {
                        sb.append(ide);
                     }
                  } catch (IndexOutOfBoundsException ie) {
                     throw ie;
                  }

                  ++i;
               }

               if (flags != null) {
                  finalContent = sb.toString();
               }
            }
         } catch (IndexOutOfBoundsException ie) {
            throw passThrough(ie);
         }

         if (code != null) {
            try {
               decodedValue = code.decode(finalContent.toCharArray());
            } catch (Exception e) {
               throw new UnsupportedEncodingException();
            }
         }
         return new String(decodedValue, Charset.forName(enc));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private RFC2047Encoder() {
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

   private static Exception passThrough(Exception iE) {
      return iE;
   }

   // decodes the string table
   static {
      String[] tmp = new String[16];
      int i = 0;
      String str = "";
      int l = str.length();
      char c = 20;
      int k = -1;
      int n = 45;
      boolean lastGroup = false;

      while (true) {
         ++k;
         char[] arr = str.substring(k, k + c).toCharArray();
         int index = 0;

         do {
            int key;
            switch (index % 7) {
            case 0:
               key = 36;
               break;
            case 1:
               key = 111;
               break;
            case 2:
               key = 115;
               break;
            case 3:
               key = 115;
               break;
            case 4:
               key = 19;
               break;
            case 5:
               key = 65;
               break;
            default:
               key = 12;
               break;
            }
            arr[index] ^= (char) (n ^ key);
            ++index;
         } while (index < arr.length);

         tmp[i++] = new String(arr).intern();
         k += c;
         if (k < l) {
            c = str.charAt(k);
            continue;
         }

         if (lastGroup) {
            break;
         }

         str = "";
         l = "".length();
         c = 6;
         k = -1;
         n = 103;
         lastGroup = true;
      }

      constants = tmp;
   }
}
