package com.elrorio.ftpapplet;

/** Writes a message to the transfer panel's log area. */
class AppendMessageTask implements Runnable {

   private static final String lineSeparatorKey
         = decodeString(decodeChars(""));
   final String message;
   final TransferPanel panel;

   /**
    * Creates a new task for appending the message to the local log area.
    * @param panel    the panel to update with the message.
    * @param message  the message to append.
    */
   AppendMessageTask(TransferPanel panel, String message) {
      this.panel = panel;
      this.message = message;
   }

   /** Appends a line separator as well. */
   public void run() {
      panel.logArea.append(message + System.getProperty(lineSeparatorKey));
   }

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] ^= 57;

        return array;
    }

    private static String decodeString(char[] cipherText) {
        int len = cipherText.length;
        char[] clearText = cipherText;
        for (int i = 0; i < len; i++) {
            int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
            case 0:
                key = 37;
                break;
            case 1:
                key = 30;
                break;
            case 2:
                key = 104;
                break;
            case 3:
                key = 60;
                break;
            default:
                key = 57;
                break;
            }
            clearText[i] ^= key;
        }
        return (new String(clearText)).intern();
    }

}
