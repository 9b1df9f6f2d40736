package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.ReadableCodec;

import java.util.Arrays;

public class MessageType2 {

    public final Class messageClass;
    public final ReadableCodec<InetMessage> codec;
    public final Class[] handledClasses;

    public MessageType2(Class messageClass, ReadableCodec<InetMessage> codec, Class... handledClasses) {
        Checks.requireNonNull(messageClass);
        this.messageClass = messageClass;
        Checks.requireNonNull(codec);
        this.codec = codec;
        Checks.requireNonNull(handledClasses);
        this.handledClasses = handledClasses;
    }

    @Override public String toString() {
        return new StringBuilder()
            .append(messages[0]).append(messageClass)
            .append(messages[2]).append(codec)
            .append(messages[1]).append(Arrays.toString(handledClasses))
            .append('}')
            .toString();
    }

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        MessageType2.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static final String[] messages;

      // Builds the obfuscated string table from length-prefixed chunks.
      private static String[] messages(){
          String[] messages = new String[3];
          int count1 = 0;
          String encoding = "";
          int matchLength1 = "".length();
          char char1 = '\u001b';
          int offset1 = -1;
          MessageType2.setEnabled(true);
          while (true) {
              offset1++;
              messages[count1++] = decryptString(27,decodeChars(encoding.substring(offset1,offset1+char1)));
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
            chars[0] ^= 17;
        }
        return chars;
    }
    private static String decryptString(int key, char[] chars) {
        for(int index=0; index<chars.length; ++index) {
            char newChar=chars[index];
            int  offsetMod = index % 7;
            switch(offsetMod){
                case 0:
                    newChar = (char) (newChar ^ 33 ^ key);
                    break;
                case 1:
                    newChar = (char) (newChar ^ 27 ^ key);
                    break;
                case 2:
                    newChar = (char) (newChar ^ 21 ^ key);
                    break;
                case 3:
                    newChar = (char) (newChar ^ 47 ^ key);
                    break;
                case 4:
                    newChar = (char) (newChar ^ 97 ^ key);
                    break;
                case 5:
                    newChar = (char) (newChar ^ 75 ^ key);
                    break;
                default:
                    newChar = (char) (newChar ^ 17 ^ key);
            }
            chars[index] = newChar;
        }
        return new String(chars).intern();
    }

}
