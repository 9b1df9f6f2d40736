package com.elrorio.ftpapplet;

public class DialogThread extends Thread {
   AppContext app;
   String[] args;
   private static final String strings = decodeString(stringToChars(""));
   
   public DialogThread(AppContext app, String[] args) {
      this.app = app;
      this.args = args;
   }

   @Override
   public void run() {
      ProgressModel transferTableModel = new ProgressModel();
      ConfirmDialog2 transferConfirmDiag = new ConfirmDialog2(app, true, transferTableModel, app
            .getText(strings));
      transferConfirmDiag.setVisible(true);
   }
   
   private static char[] stringToChars(final String str){
      char[] ac = str.toCharArray();
      if(ac.length < 2)
         ac[0] = (char)(ac[0] ^ 0x6D);
       return ac;
    }
    
   private static String decodeString(final char[] xorCharArray){
      char[] decoded = xorCharArray;
      int i = decoded.length;
      for(int j = 0; i > j; j++){
         switch(j % 5){
            case 0:
               decoded[j] = (char)(decoded[j] ^ 0x30);
               break;
            case 1: 
               decoded[j] = (char)(decoded[j] ^ 0x0E);
               break;
            case 2: 
               decoded[j] = (char)(decoded[j] ^ 0x33);
               break;
            case 3: 
               decoded[j] = (char)(decoded[j] ^ 0x7D);
               break;
            default: decoded[j] = (char)(decoded[j] ^ 0x6D); 
               break;
         }
      }
      String result = new String(decoded).intern();
      return result;
    }
}
