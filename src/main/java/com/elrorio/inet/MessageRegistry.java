package com.elrorio.inet;

import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageRegistry {

    private final Map<Class, MessageType2> typesByClass = new HashMap<Class, MessageType2>();
    private final Map<Class, MessageType2> typesByInstance = new HashMap<Class, MessageType2>();

    public MessageRegistry(MessageType2... types) {
        register(types);
    }
    
    public MessageRegistry register(MessageType2... types) {
        for (MessageType2 type : types) {
            typesByClass.put(type.messageClass, type);
            for (Class messageClass : type.handledClasses) {
                typesByInstance.put(messageClass, type);
            }
        }
        return this;
    }

    public InetMessage read(Class type, InputStream in) throws IOException {
        MessageType2 entry = typeFor(type);
        return entry.codec.read(in);
    }

    public void write(InetMessage obj, OutputStream out) throws IOException {
        MessageType2 type = typeOf(obj);
        boolean enabled = MessageType2.isEnabled();
        GrowableByteArrayOutputStream baos = new GrowableByteArrayOutputStream();
        type.codec.write(obj, baos);
        out.write(baos.getBuffer(), 0, baos.getCount());
        out.flush();
        if (Message.isNotInitialized()) {
            // Toggles the shared flag after a completed write.
            MessageType2.setEnabled(!enabled);
        }
    }

    private MessageType2 typeFor(Class type) throws IOException {
        MessageType2 entry = typesByClass.get(type);
        if(entry == null) {
            throw new IOException(String.format(messages[1], type));
        }
        return entry;
    }

    private MessageType2 typeOf(InetMessage obj) {
        MessageType2 entry = typesByInstance.get(obj.getClass());
        if(entry == null) {
            throw new IllegalArgumentException(String.format(messages[0], obj.getClass()));
        }
        return entry;
    }

    private static final String[] messages;

      // Builds the obfuscated string table from length-prefixed chunks.
      private static String[] messages(){
          String[] messages = new String[2];
          int count1 = 0;
          String encoding = "";
          int matchLength1 = "".length();
          char char1 = '\u0018';
          int offset1 = -1;
          while (true) {
              offset1++;
              messages[count1++] = decryptString(42,decodeChars(encoding.substring(offset1,offset1+char1)));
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
                    newChar = (char) (newChar ^ 20 ^ key);
                    break;
                case 1:
                    newChar = (char) (newChar ^ 65 ^ key);
                    break;
                case 2:
                    newChar = (char) (newChar ^ 109 ^ key);
                    break;
                case 3:
                    newChar = (char) (newChar ^ 1 ^ key);
                    break;
                case 4:
                    newChar = (char) (newChar ^ 5 ^ key);
                    break;
                case 5:
                    newChar = (char) (newChar ^ 123 ^ key);
                    break;
                default:
                    newChar = (char) (newChar ^ 53 ^ key);
            }
            chars[index] = newChar;
        }
        return new String(chars).intern();
    }

}
