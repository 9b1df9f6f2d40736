package com.elrorio.inet.telnet;

public class TelnetTaskTimeoutException extends TelnetException
{
   private TelnetTask task;

   private static final String[] strings;
   
   public TelnetTaskTimeoutException(TelnetTask task) 
   {
      super(strings[0] + task.getEndPromptTimeout() + strings[1]);
      this.task = task;
   }
   
   public TelnetTask getTask() 
   {
      return task;
   }
   
   // decodes the string table
   static {
      String[] decoded = new String[2];
      int index = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0019';
      int offset = -1;
      outer:
      while (true) {
         offset++;
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int charCount = chars.length;
         int seed = 37;
         int pos = 0;
         while (true) {
            if (charCount <= pos) {
               decoded[index++] = new String(chars).intern();
               if ((offset += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(offset);
                  break;
               }
               strings = decoded;
               break outer;
            }
            int key;
            switch (pos % 7) {
            case 0:
               key = 96;
               break;
            case 1:
               key = 3;
               break;
            case 2:
               key = 107;
               break;
            case 3:
               key = 118;
               break;
            case 4:
               key = 55;
               break;
            case 5:
               key = 1;
               break;
            default:
               key = 113;
               break;
            }
            chars[pos] = (char) (chars[pos] ^ (seed ^ key));
            pos++;
         }
      }
   }
}
