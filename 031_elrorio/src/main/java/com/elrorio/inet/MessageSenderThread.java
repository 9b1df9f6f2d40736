package com.elrorio.inet;

/**
 * Interluded message sender routine.
 */
public class MessageSenderThread extends Thread {

    private TransferDispatcher handler;

    private FileTransferClient3 session;

    private FileTransferClient3 target;

    private String message;

    /**
     * Internal use only.
     *
     * @param handler handler to notify about errors
     * @param session source session
     * @param target target session
     * @param message message to send
     */
    public MessageSenderThread(
        TransferDispatcher handler, 
        FileTransferClient3 session, 
        FileTransferClient3 target, 
        String message) 
    {
        this.handler = handler;
        this.session = session;
        this.target = target;
        this.message = message;
    }

    private static final String PREFIX = decrypt(decodeChars(""));

    /**
     * Sends message.
     *
     */
    @Override
    public void run() {
        try {
            target.readAscii(PREFIX + message);
        }
        catch (Exception ex) {
            handler.fireCopyFailed(session, target, message, ex);
        }
    }

   // Decodes an obfuscated string constant.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 119);
      }

      return chars;
   }

   private static String decrypt(char[] chars) {
      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 108;
            break;
         case 1:
            key = 83;
            break;
         case 2:
            key = 14;
            break;
         case 3:
            key = 96;
            break;
         default:
            key = 119;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }
}
