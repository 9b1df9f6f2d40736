package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EncodedWords {

    private static final String[] strings;

    static {
        String[] strs = new String[7];
        String xorChars = "";
        strs[0] = xorDecode(toXorChars(xorChars));
        xorChars = "";
        strs[1] = xorDecode(toXorChars(xorChars));
        xorChars = "";
        strs[2] = xorDecode(toXorChars(xorChars));
        xorChars = "";
        strs[3] = xorDecode(toXorChars(xorChars));
        xorChars = "";
        strs[4] = xorDecode(toXorChars(xorChars));
        xorChars = "";
        strs[5] = xorDecode(toXorChars(xorChars));
        xorChars = "";
        strs[6] = xorDecode(toXorChars(xorChars));
        strings = strs;
    }

    public static String encodeFolded(String text, String charset, int startColumn) throws UnsupportedEncodingException {
        int verbose = MimePart.verbose;
        if (startColumn >= 75) {
            throw new UnsupportedEncodingException(strings[0]);
        }
        String result = encodeWord(text, charset);
        int availableColumns = 75 - startColumn;
        boolean unbreakable = charset.equalsIgnoreCase(strings[1]) || charset.equalsIgnoreCase(strings[2]);
        if (result.length() >= availableColumns) {
            // split the text into encoded words that fit into the remaining columns
            StringBuffer buf = new StringBuffer();
            char[] chars = text.toCharArray();
            int processed = 0;
            while (true) {
                int width = 1;
                while (width <= chars.length - processed) {
                    if (encodeWord(new String(chars, processed, width), charset).length() >= availableColumns) {
                        width--;
                        String word = encodeWord(new String(chars, processed, width), charset);
                        processed += width;
                        buf.append(word);
                        if (unbreakable) break;
                        buf.append(" ");
                        if (verbose == 0) break;
                    }
                    if (processed + width + 1 == chars.length) {
                        buf.append(encodeWord(new String(chars, processed, width + 1), charset));
                        if (verbose == 0) return buf.toString();
                    }
                    width++;
                    if (verbose != 0) break;
                }
            }
        }
        return result;
    }

    private static String encodeWord(String text, String charset) throws UnsupportedEncodingException {
        StringBuffer output = new StringBuffer();
        if (charset == null || charset.equalsIgnoreCase(strings[2]) || charset.equalsIgnoreCase(strings[1])) {
            output.append(text);
        } else {
            Base64 encoder = new Base64();
            output.append(strings[4]);
            output.append(charset);
            output.append(strings[3]);
            char[] encodedText = encoder.encode(text.getBytes(charset));
            output.append(new String(encodedText));
            output.append(strings[5]);

            if (MimePart.verbose != 0) {
                output.append(text);
            }
        }

        return output.toString();
    }

    public static String decodeWords(String text) throws UnsupportedEncodingException {
        int verbose = MimePart.verbose;
        StringBuilder output = new StringBuilder();
        Vector encodings = new Vector();
        Vector startPos = new Vector();
        Vector endPos = new Vector();
        byte[] bytes = null;
        String remainTxt = new String(text);
        do {
            int start = remainTxt.indexOf(strings[4]);
            if (start == -1) break;
            int end = remainTxt.indexOf(strings[5], start) + 2;
            encodings.add(remainTxt);
            startPos.add(Integer.valueOf(start));
            endPos.add(Integer.valueOf(end));
            remainTxt = remainTxt.substring(end);
        } while (verbose == 0);

        for (int i = 0; i < startPos.size(); i++) {
            int start = Integer.parseInt(startPos.elementAt(i).toString());
            int end = Integer.parseInt(endPos.elementAt(i).toString());
            String encChunk = encodings.elementAt(i).toString();
            String word = extractWord(encChunk, start, end);
            output.append(decodeWord(bytes, word));
            if (verbose != 0) break;
        }
        return output.toString();
    }

    private static String extractWord(String encodings, int start, int end) {
        // extend the word over directly following encoded words
        try {
            while (true) {
                char ch = encodings.charAt(end);
                if (!Character.isWhitespace(ch)) {
                    int newEnd = encodings.indexOf(strings[5], end);
                    if (newEnd != -1) {
                        end = newEnd + 2;
                    }
                    else {
                        return encodings.substring(start, end);
                    }
                }
                else {
                    return encodings.substring(start, end);
                }
            }
        }
        catch (IndexOutOfBoundsException e) {
            return encodings.substring(start, end);
        }
    }

    private static String decodeWord(byte[] bytes, String encodedWord) throws UnsupportedEncodingException {
        int verbose = MimePart.verbose;
        int firstQM = encodedWord.indexOf("") + 1;
        int secondQM = encodedWord.indexOf("", firstQM);
        int thirdQM = secondQM + 1;
        int fourthQM = thirdQM + 2;
        int endSymbol = encodedWord.indexOf(strings[5], fourthQM);
        String charset = encodedWord.substring(firstQM, secondQM);
        String encoding = encodedWord.substring(thirdQM, thirdQM + 1);
        String text = encodedWord.substring(fourthQM, endSymbol);

        Codec codec = CodecFactory.getCodec(encoding);

        if ((codec instanceof QuotedPrintable) && (text.indexOf("") != -1)) {
            char[] chars = text.toCharArray();
            StringBuffer result = new StringBuffer();
            int i = 0;
            while (true) {
                if (i >= chars.length) break;
                char ch = chars[i];
                if (ch == '_') {
                    result.append(strings[6]);
                    if (verbose != 0) {
                        result.append(ch);
                    }
                }
                else {
                    result.append(ch);
                }
                i++;
                if (verbose != 0) break;
            }

            text = result.toString();
        }

        if (codec != null) {
            try {
                bytes = codec.decode(text.toCharArray());
            }
            catch (Exception e) {
            }
        }

        return new String(bytes, charset);
    }

    public static String decodeFirstWord(String encodings) throws UnsupportedEncodingException {
        int verbose = MimePart.verbose;
        byte[] bytes = null;
        int start = encodings.indexOf(strings[4]);
        int end = encodings.indexOf(strings[5], start) + 2;
        try {
            while (true) {
                char ch = encodings.charAt(end);
                if (!Character.isWhitespace(ch)) {
                    int newEnd = encodings.indexOf(strings[5], end);
                    if (newEnd != -1) {
                        end = newEnd + 2;
                    }
                    else {
                        break;
                    }
                }
                else {
                    break;
                }
            }
        }
        catch (IndexOutOfBoundsException e) {
        }

        String word = encodings.substring(start, end);


        int firstQM = word.indexOf("") + 1;
        int secondQM = word.indexOf("", firstQM);
        int thirdQM = secondQM + 1;
        int fourthQM = thirdQM + 2;
        int endSymbol = word.indexOf(strings[5], fourthQM);
        String charset = word.substring(firstQM, secondQM);
        String encoding = word.substring(thirdQM, thirdQM + 1);
        String text = word.substring(fourthQM, endSymbol);

        Codec codec = CodecFactory.getCodec(encoding);

        if ((codec instanceof QuotedPrintable) && (text.indexOf("") != -1)) {
            char[] chars = text.toCharArray();
            StringBuffer result = new StringBuffer();
            int i = 0;
            while (true) {
                if (i >= chars.length) break;
                char ch = chars[i];
                if (ch == '_') {
                    result.append(strings[6]);
                    if (verbose != 0) {
                        result.append(ch);
                    }
                }
                else {
                    result.append(ch);
                }
                i++;
                if (verbose != 0) break;
            }

            text = result.toString();
        }

        if (codec != null) {
            try {
                bytes = codec.decode(text.toCharArray());
            }
            catch (Exception e) {
            }
        }

        return new String(bytes, charset);
    }

    private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2){
        chars[0] = (char)(chars[0] ^ 5);
      }
      return chars;
    }

    private static String xorDecode(char[] chars) {
      int length = chars.length;
      for (int i = 0; i < length; i++) {
        char ch = chars[i];
        int xor;
        switch (i % 5) {
          case 0:
            xor = 69;
            break;
          case 1:
            xor = 14;
            break;
          case 2:
            xor = 84;
            break;
          case 3:
            xor = 119;
            break;
          default:
            xor = 5;
        }

        chars[i] = (char)(ch ^ xor);
      }

      return new String(chars).intern();
    }

}
