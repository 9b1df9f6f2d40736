/*
 * Converts header text to and from encoded words built from the delimiter strings in wordTokens.
 * encode measures each candidate word with encodeWord, which wraps the Base64 of the text between
 * a start token, the charset, a separator and an end token, and splits the input into several
 * words when one would exceed the room left on the line. getDecodedValue finds start and end token
 * positions, checks candidate substrings against two patterns and replaces each match with its
 * getDecodedWord result. decode handles only the first encoded run and reports failures as
 * exceptions. Both decoders pick a codec with CodecFactory from the single letter after the
 * charset.
 */
package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.regex.Pattern;

public class RFC2047Encoder {
  /**
   * Shared strings, filled once at class load: indexes 0 and 2 are the charsets left unencoded, 1
   * is the error message, 3 and 5 are the start and end tokens, 8 follows the charset, 4 replaces
   * underscores, and 6 and 7 are the decode patterns.
   */
  private static final String[] wordTokens = {
    unmaskString(toXorChars("")), unmaskString(toXorChars("")), unmaskString(toXorChars("")),
    unmaskString(toXorChars("")), unmaskString(toXorChars("")), unmaskString(toXorChars("")),
    unmaskString(toXorChars("")), unmaskString(toXorChars("")), unmaskString(toXorChars(""))
  };
  
  /**
   * Returns one encoded word if it is shorter than maxLength (75 minus currLength). Otherwise it
   * emits the longest prefixes whose encoded form stays under the limit. For example, currLength
   * 20 gives maxLength 55.
   */
  public static String encode(String s, String encoding, int currLength)
    throws UnsupportedEncodingException {
    
    // A line already holding 75 characters leaves no room for any word, so the call fails at once.
    if (currLength >= 75) {
      throw new UnsupportedEncodingException(wordTokens[1]);
    }
    
    String initialWord = encodeWord(s, encoding);
    int maxLength = 75 - currLength;
    boolean on = false;
    
    // on marks the two charsets that encodeWord passes through unchanged; for these, a chunk gets
    // no trailing space separator.
    if ((encoding.equalsIgnoreCase(wordTokens[2])) || (encoding.equalsIgnoreCase(wordTokens[0]))) {
      on = true;
    }
    
    if (initialWord.length() >= maxLength && s.length() > 0) {
      StringBuffer out = new StringBuffer();
      char[] chars = s.toCharArray();
      int j = 0;
      
      // Split the input into chunks whose encoded form stays below the limit
      while (true) {
        int i = 1;
        while (i <= chars.length - j) {
          if (encodeWord(new String(chars, j, i), encoding).length() >= maxLength) {
            // If a single character already encodes too long, no split can fit, so the call fails
            // instead of looping.
            if (i == 1) {
              throw new UnsupportedEncodingException(wordTokens[1]);
            }
            // Steps back to the last prefix that still fitted, emits it and moves j past it.
            i--;
            String word = encodeWord(new String(chars, j, i), encoding);
            j += i;
            out.append(word);
            if (on) {
              break;
            }
            out.append(" ");
            if (MimeMessage.instanceCount == 0) {
              break;
            }
          }
          
          // When the prefix reaches the end of the input, the remaining tail becomes the last
          // word.
          if (j + i == chars.length) {
            out.append(encodeWord(new String(chars, j, i), encoding));
            if (MimeMessage.instanceCount == 0) {
              return out.toString();
            }
          }
          
          i++;
          if (MimeMessage.instanceCount != 0) {
            break;
          }
        }
      }
    }
    return initialWord;
  }
  
  /**
   * getBytes throws UnsupportedEncodingException for a charset name the platform does not know.
   */
  private static String encodeWord(String s, String charset)
    throws UnsupportedEncodingException {
    StringBuffer buf = new StringBuffer();
    
    if ((charset != null) && (!charset.equalsIgnoreCase(wordTokens[0])) &&
        (!charset.equalsIgnoreCase(wordTokens[2]))) {
      Base64 codec = new Base64();
      
      buf.append(wordTokens[3]);
      buf.append(charset);
      buf.append(wordTokens[8]);
      char[] bytes = codec.encode(s.getBytes(charset));
      buf.append(new String(bytes));
      buf.append(wordTokens[5]);
      
      if (MimeMessage.instanceCount == 0) {
        return buf.toString();
      }
    }
    
    // A null charset, or either exempt charset, returns s as is.
    buf.append(s);
    return buf.toString();
  }
  
  /**
   * Tries every start position with every end position at or after it and at least 7 characters
   * further on. Each candidate runs to endIndex + 2, so it covers two characters from the end
   * token's position. A candidate that begins before the last accepted end is skipped, so
   * overlapping words are not decoded twice.
   */
  public static String getDecodedValue(String s) {
    int j = 0;
    String value = new String(s);
    
    Vector starters = indexesOfStart(s);
    Vector enders = indexesOfEnd(s);
    
    int saveEndIndex = 0;
    // Flag 2 is Pattern.CASE_INSENSITIVE.
    Pattern wordPattern = Pattern.compile(wordTokens[6], 2);
    Pattern otherWordPattern = Pattern.compile(wordTokens[7], 2);
    
    for (int i = 0; i < starters.size(); i++) {
      j = 0;
      
      int startIndex = ((Integer)starters.get(i)).intValue();
      
      while (j < enders.size()) {
        int endIndex = ((Integer)enders.get(j)).intValue();
        
        if ((endIndex >= startIndex) && (endIndex - startIndex >= 7)) {
          String currArray = s.substring(startIndex, endIndex + 2);
          
          if ((startIndex >= saveEndIndex) &&
              ((wordPattern.matcher(currArray).matches()) ||
              (otherWordPattern.matcher(currArray).matches()))) {
            saveEndIndex = endIndex;
            
            String rplcString = getDecodedWord(currArray);
            
            // String.replace swaps every occurrence of the raw word, so a repeated word is decoded
            // everywhere in one step.
            value = value.replace(currArray, rplcString);
          }
        }
        
        if (MimeMessage.instanceCount != 0) {
          break;
        }
        
        j++;
      }
      
      if (MimeMessage.instanceCount != 0) {
        break;
      }
    }
    
    return value;
  }
  
  private static Vector indexesOfEnd(String str) {
    String stopToken = wordTokens[5];
    Vector v = new Vector();
    
    // Scanning resumes after each match, so overlapping tokens are not counted twice, and
    // positions come out in ascending order.
    for (int i = str.indexOf(stopToken); (i < str.length()) && (i != -1); i = str.indexOf(stopToken, i + stopToken.length())) {
      v.add(new Integer(i));
      
      if (MimeMessage.instanceCount != 0) {
        break;
      }
    }
    
    return v;
  }
  
  private static Vector indexesOfStart(String str) {
    String startToken = wordTokens[3];
    Vector v = new Vector();
    
    for (int i = str.indexOf(startToken); (i < str.length()) && (i != -1); i = str.indexOf(startToken, i + startToken.length())) {
      
      v.add(new Integer(i));
      
      if (MimeMessage.instanceCount != 0) {
        break;
      }
    }
    return v;
  }
  
  /**
   * Cuts the word into the charset, a one-letter encoding name and the payload up to the end
   * token, then decodes the payload with the matching codec.
   */
  public static String getDecodedWord(String theWord) {
    String charset = null;
    byte[] use = null;
    String tmp = null;
    
    int i = theWord.indexOf("") + 1;
    int j = theWord.indexOf("", i);
    int k = j + 1;
    int n = k + 2;
    int m = theWord.indexOf(wordTokens[5], n);
    
    charset = theWord.substring(i, j);
    String encoding = theWord.substring(k, k + 1);
    Codec codec = null;
    String s = theWord.substring(n, m);
    codec = CodecFactory.getCodec(encoding);
    
    // For the Quoted-Printable codec, each underscore in the payload is replaced with
    // wordTokens[4] before decoding.
    if ((codec instanceof QuotedPrintable) && (s.indexOf("") != -1)) {
      char[] chars = s.toCharArray();
      StringBuffer sbuffer = new StringBuffer();
      
      int ctr = 0;
      
      while (ctr < chars.length) {
        char cr = chars[ctr];
        
        if (cr == '_') {
          sbuffer.append(wordTokens[4]);
          if (MimeMessage.instanceCount != 0) {
            sbuffer.append(cr);
          }
        } else {
          sbuffer.append(cr);
        }
        
        ctr++;
        
        if (MimeMessage.instanceCount != 0) {
          break;
        }
      }
      s = sbuffer.toString();
    }
    
    // Decode errors are swallowed, which leaves use null. The String constructor below then
    // throws, and the word comes back unchanged. An unknown charset also returns the word
    // unchanged.
    try
    {
      if (codec != null) {
        use = codec.decode(s.toCharArray());
      }
    } catch (Exception e) {}
    
    try
    {
      tmp = new String(use, charset);
    } catch (Exception e) {
      tmp = theWord;
    }
    
    return tmp;
  }
  
  /**
   * Input without a start token is returned as is; otherwise only the first encoded run is
   * decoded.
   */
  public static String decode(String s) throws UnsupportedEncodingException {
    int j = 0;
    String word = null;
    String charset = null;
    byte[] use = null;
    
    int i = s.indexOf(wordTokens[3]);
    if (i == -1) {
      return s;
    }
    
    // j hops from end token to end token, 2 past each, until it meets whitespace or finds no
    // further end token. Running past the end of s stops the walk where j stands.
    j = s.indexOf(wordTokens[5], i) + 2;
    try {
      while (true) {
        char c = s.charAt(j);
        if (Character.isWhitespace(c)) {
          break;
        }
        int prev_j = j;
        j = s.indexOf(wordTokens[5], j);
        
        if (j == -1) {
          j = prev_j;
          break;
        }
        
        j += 2;
      }
    } catch (IndexOutOfBoundsException e) {}
    
    word = s.substring(i, j);
    
    i = word.indexOf("") + 1;
    j = word.indexOf("", i);
    int k = j + 1;
    int n = k + 2;
    int m = word.indexOf(wordTokens[5], n);
    
    charset = word.substring(i, j);
    String encoding = word.substring(k, k + 1);
    String w = word.substring(n, m);
    Codec codec = CodecFactory.getCodec(encoding);
    
    if ((codec instanceof QuotedPrintable) && (w.indexOf("") != -1)) {
      char[] ws = w.toCharArray();
      StringBuffer sb0 = new StringBuffer();
      
      int ii = 0;
      
      while (ii < ws.length) {
        char c = ws[ii];
        
        if (c == '_') {
          sb0.append(wordTokens[4]);
          if (MimeMessage.instanceCount != 0) {
            sb0.append(c);
          }
        } else {
          sb0.append(c);
        }
        
        ii++; if (MimeMessage.instanceCount != 0)
          break;
      }
      w = sb0.toString();
    }
    // Unlike getDecodedWord, a codec failure or an unknown encoding letter becomes an
    // UnsupportedEncodingException, with the codec error kept as its cause.
    try
    {
      if (codec != null) {
        use = codec.decode(w.toCharArray());
      }
    } catch (Exception e) {
      UnsupportedEncodingException uee = new UnsupportedEncodingException(e.getMessage());
      uee.initCause(e);
      throw uee;
    }
    if (use == null) {
      throw new UnsupportedEncodingException("Unsupported encoding: " + encoding);
    }
    
    // An unknown charset name throws UnsupportedEncodingException from this constructor.
    String tmp = new String(use, charset);
    
    return tmp;
  }
  
  /**
   * For input shorter than two characters, the first character is XORed with 'C' before
   * unmaskString applies its own keys; longer input passes through unchanged.
   */
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] = ((char)(chars[0] ^ 'C'));
    return chars;
  }
  
  /**
   * XORs each character in place with a key chosen by its position modulo 5, a repeating five-key
   * cycle. The caller's array is changed, and the interned string is returned.
   */
  private static String unmaskString(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
      case 0: 
        chars[i] = ((char)(chars[i] ^ '!'));
        break;
      case 1: 
        chars[i] = ((char)(chars[i] ^ 'F'));
        break;
      case 2: 
        chars[i] = ((char)(chars[i] ^ 0x3));
        break;
      case 3: 
        chars[i] = ((char)(chars[i] ^ 0x11));
        break;
      default: 
        chars[i] = ((char)(chars[i] ^ 'C'));
      }
      
    }
    return new String(chars).intern();
  }
}
