package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.EmailMessage;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction extends PGPAction {

    protected static final String CHARSET;
    protected static final String BODY_SEPARATOR;
    
    /**
     * Splits the given message into a header part, and a body part 
     * @param message the message to split
     * @return an array containing 2 Strings - the header String and the body String.
     * If there is no header discovered, the first position of the array will contain null. 
     */
    protected String[] splitMessageData(EmailMessage message) throws Exception {
        return splitMessageData(StringTools.decode(message.toBytes(), CHARSET));
    }

    protected String[] splitMessageData(String str) throws Exception {
        int pos = str.indexOf(BODY_SEPARATOR);
        String header = null;
        String body = null;
        if (pos > 0) {
            header = str.substring(0, pos);
        }
        
        body = str.substring(pos > 0 ? pos + BODY_SEPARATOR.length() : 0);
        return new String[] { header, body };
    }
    static
    {
      CHARSET = decodeString(toScrambledChars(""));
      BODY_SEPARATOR = decodeString(toScrambledChars(""));
    }
    private static char[] toScrambledChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2)
      {
        chars[0] = ((char)(chars[0] ^ 0x55));
      }
      return chars;
    }

    private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
        switch (i % 5)
        {
        case 0: 
          chars[i] = ((char)(chars[i] ^ 0x8));
          break;
        case 1: 
          chars[i] = ((char)(chars[i] ^ 0x2));
          break;
        case 2: 
          chars[i] = ((char)(chars[i] ^ 0x5C));
          break;
        case 3: 
          chars[i] = ((char)(chars[i] ^ 0x70));
          break;
        default: 
          chars[i] = ((char)(chars[i] ^ 0x55));
        }

      }
      return new String(chars).intern();
    }
}
