package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;

/** Encodes strings based on the RFC 2047 specification.
 */
public class RFC2047Encoder {

  /** Encode a string according to the format specified in section 2 of
   * RFC 2047.
   * @param subject the string to be encoded.
   * @param charset the character set the string is to be encoded into.
   * @param prefix the length of the prefix, without encoding, of the
   * first line where the 'Subject:' field should be placed.
   * @return the encoded string.
   * @exception UnsupportedEncodingException thrown when an attempt has been made
   * to use an unsupported character encoding or the prefix is too long
   */
  public static String encode(String subject, String charset, int prefix) throws UnsupportedEncodingException {
    // Each encoded-word may be at most 75 characters, so a prefix of 75 or more leaves no room and
    // is rejected before anything is encoded.
    if (prefix >= 75) {
      throw new UnsupportedEncodingException("According with RFC 2047 encoded-words can not be greater than 75 characters");
    }

    String retcode = getEncodedValue(subject, charset);
    // Room left on the first line; for example, a prefix of 9 ("Subject: ") leaves 66 characters.
    int maxLength = 75-prefix;

    // ASCII text is passed through unencoded, so no separating space is added between chunks.
    boolean doSpaces = true;
    if (charset.equalsIgnoreCase("ascii") || charset.equalsIgnoreCase("us-ascii")) {
      doSpaces = false;
    }

    // The subject is split only when the single encoded-word would reach maxLength.
    if (retcode.length() >= maxLength && subject.length() > 0) {
      StringBuffer buff = new StringBuffer();
      char[] chars = subject.toCharArray();
      int index = 0;
      // split the subject into encoded-words shorter than maxLength
      while (true) {
        // The chunk grows one character at a time and is re-encoded each time. Once it reaches
        // maxLength, the previous length (j-1) is emitted and the scan restarts from there.
        for (int j = 1; j <= (chars.length-index); j++) {
          String temp = getEncodedValue(new String(chars, index, j), charset);

          if (temp.length() >= maxLength) {
            if (j == 1) {
              throw new UnsupportedEncodingException("According with RFC 2047 encoded-words can not be greater than 75 characters");
            }
            temp = getEncodedValue(new String(chars, index, (j-1)), charset);
            index = index+j-1;
            buff.append(temp);
            if (doSpaces) {
              buff.append(" ");
            }
            break;
          }
          else {
            // When this chunk reaches the end of the subject, it is appended and the whole
            // result is returned.
            if ((index+j) == chars.length) {
              buff.append(temp);
              return buff.toString();
            }
          }
        }
      }
    }
    return retcode;
  }

  /**
   * Produces "=?charset?B?base64?=". A null or ASCII charset returns the text unchanged.
   */
  private static String getEncodedValue(String subject, String charset) throws UnsupportedEncodingException {
    StringBuffer retcode = new StringBuffer();
    if (charset != null && !charset.equalsIgnoreCase("us-ascii") && !charset.equalsIgnoreCase("ascii")) {
      Base64 b64 = new Base64();
      retcode.append("=?");
      retcode.append(charset);
      retcode.append("?B?");
      char[] ret = b64.encode(subject.getBytes(charset));
      retcode.append(new String(ret));
      retcode.append("?=");
    }
    else {
      retcode.append(subject);
    }
    return retcode.toString();
  }

  /** Decodes the the specified string according to RFC 2047
   * @param str the string to be decoded
   * @return the decoded string
   * @exception UnsupportedEncodingException if an attempt is made to use
   * an unsupported encoding
  */
  public static String decode(String str) throws UnsupportedEncodingException {
    byte[] bytes = null;
    // Only the span from the first "=?" through the run of encoded-words that follow without
    // whitespace is decoded. Text before or after that span is dropped.
    int startoff = str.indexOf("=?");
    if (startoff == -1) {
      return str;
    }
    int endoff = str.indexOf("?=", startoff)+2;
    try {
      for (char c = str.charAt(endoff); true; c = str.charAt(endoff)) {
        if (Character.isWhitespace(c)) {
          break;
        }
        else {
          int tpos = endoff;
          endoff = str.indexOf("?=", endoff);
          if (endoff == -1) {
            endoff = tpos;
            break;
          }
          else {
            endoff = endoff+2;
          }
        }
      }
    } catch (IndexOutOfBoundsException ioobe) {

    }
    str = str.substring(startoff, endoff);
    // str has the form "=?charset?X?text?=". cend points past the first '?', eend past the second,
    // and the text starts at eend+2.
    int cend = str.indexOf("?")+1;
    int eend = str.indexOf("?", cend)+1;
    int send = str.indexOf("?=", eend+2);

    String charset = str.substring(cend, eend-1);
    String encoding = str.substring(eend, eend+1);
    String str2 = str.substring(eend+2, send);
    Codec c = CodecFactory.getCodec(encoding);
    if (c instanceof QuotedPrintable) {
      // In the Q encoding '_' stands for a space, so it is rewritten as "=20" for the
      // quoted-printable codec.
      if (str2.indexOf("_") != -1) {
        char[] chars = str2.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
          char ch = chars[i];
          if (ch == '_') {
            sb.append("=20");
          }
          else {
            sb.append(ch);
          }
        }
        str2 = sb.toString();
      }
    }
    if (c != null) {
      try {
        bytes = c.decode(str2.toCharArray());
      } catch (Exception e) {
        UnsupportedEncodingException uee = new UnsupportedEncodingException(e.getMessage());
        uee.initCause(e);
        throw uee;
      }
    }
    if (bytes == null) {
      throw new UnsupportedEncodingException("Unsupported encoding: " + encoding);
    }
    return new String(bytes, charset);
  }
}
