package com.elrorio.inet;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.net.Inet4Address;

public class RelayMessage extends AddressedMessage {

    public RelayMessage(int id, Inet4Address address, String name) {
        super(id, address, name);
    }

    @Override public String toString() {
        InetMessage.getLabel();
        String output = new StringBuilder()
            .append(messages[1]).append(id)
            .append(messages[2]).append(address)
            .append(messages[0]).append(name).append('\'')
            .append('}')
            .toString();
        if (Message.isNotInitialized()) {
            InetMessage.setLabel("");

        }
        return output;
    }

    private static final String[] messages;

      // Builds the obfuscated string table from length-prefixed chunks.
      private static String[] messages(){
          String[] messages = new String[3];
          int count1 = 0;
          String encoding = "";
          int matchLength1 = "".length();
          char char1 = '\n';
          int offset1 = -1;
          while (true) {
              offset1++;
              messages[count1++] = decryptString(4,decodeChars(encoding.substring(offset1,offset1+char1)));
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
            chars[0] ^= 43;
        }
        return chars;
    }
    private static String decryptString(int key, char[] chars) {
        for(int index=0; index<chars.length; ++index) {
            char newChar=chars[index];
            int  offsetMod = index % 7;
            switch(offsetMod){
                case 0:
                    newChar = (char) (newChar ^ 78 ^ key);
                    break;
                case 1:
                    newChar = (char) (newChar ^ 64 ^ key);
                    break;
                case 2:
                    newChar = (char) (newChar ^ 90 ^ key);
                    break;
                case 3:
                    newChar = (char) (newChar ^ 116 ^ key);
                    break;
                case 4:
                    newChar = (char) (newChar ^ 13 ^ key);
                    break;
                case 5:
                    newChar = (char) (newChar ^ 65 ^ key);
                    break;
                default:
                    newChar = (char) (newChar ^ 43 ^ key);
            }
            chars[index] = newChar;
        }
        return new String(chars).intern();
    }

}
