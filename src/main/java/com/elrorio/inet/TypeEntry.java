package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.ReadableCodec;

public class TypeEntry {

    public final int id;
    public final Class messageClass;
    public final ReadableCodec<InetMessage> codec;

    public TypeEntry(int id, Class messageClass, ReadableCodec<InetMessage> codec) {
        this.id = id;
        Checks.requireNonNull(messageClass);
        this.messageClass = messageClass;
        Checks.requireNonNull(codec);
        this.codec = codec;
    }

    @Override public String toString() {
        return new StringBuilder()
            .append(messages[2]).append(id)
            .append(messages[0]).append(messageClass)
            .append(messages[1]).append(codec)
            .append('}')
            .toString();
    }

    private static final String[] messages;

      // Builds the obfuscated string table from length-prefixed chunks.
      private static String[] messages(){
          String[] messages = new String[3];
          int count1 = 0;
          String encoding = "";
          int matchLength1 = "".length();
          char char1 = '\u000f';
          int offset1 = -1;
          while (true) {
              offset1++;
              messages[count1++] = decryptString(111,decodeChars(encoding.substring(offset1,offset1+char1)));
              if ((offset1 += char1) >= matchLength1) {
                  break;
              }
              char1 = encoding.charAt(offset1);
          }
        return messages;
    }

    static{
        messages = messages();
    }

    private static char[] decodeChars(String encoding) {
        char[] chars = encoding.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 53;
        }
        return chars;
    }
    private static String decryptString(int key, char[] chars) {
        for(int index=0; index<chars.length; ++index) {
            char newChar=chars[index];
            int  offsetMod = index % 7;
            switch(offsetMod){
                case 0:
                    newChar = (char) (newChar ^ 102 ^ key);
                    break;
                case 1:
                    newChar = (char) (newChar ^ 3 ^ key);
                    break;
                case 2:
                    newChar = (char) (newChar ^ 58 ^ key);
                    break;
                case 3:
                    newChar = (char) (newChar ^ 59 ^ key);
                    break;
                case 4:
                    newChar = (char) (newChar ^ 9 ^ key);
                    break;
                case 5:
                    newChar = (char) (newChar ^ 87 ^ key);
                    break;
                default:
                    newChar = (char) (newChar ^ 53 ^ key);
            }
            chars[index] = newChar;
        }
        return new String(chars).intern();
    }

}
