package com.elrorio.ftpapplet;

/**
 * Shows a prompt dialog from a separate thread.
 */
public class LoginDialogThread extends Thread 
{
   FtpBrowser app;
   String files[]; 
   
   /**
    * Creates a new LoginDialogThread instance. Sets the parent window of this object and the
    * list of files.
    * @param app the parent of this object
    * @param files the files
    */
   public LoginDialogThread(FtpBrowser app,String[] files) {
      this.app = app;
      this.files = files;
   } 
   
   /**
    * Creates a frame and shows the prompt dialog.
    */
   public void run() 
   {
      AppFrame appframe = new AppFrame();
      PromptDialog dlg = new PromptDialog(app,true,appframe, app.localize(strings));   
      dlg.setVisible(true);  
   }
   
   
   private static final String strings;
   /**
    * Converts an encrypted string into its characters.
    * @param s an encrypted string 
    * @return the characters of the string
    */
   private static char[] toXorChars(String s) {
      char ac1[] = s.toCharArray();
      if(ac1.length < 2) 
         ac1[0] = (char)(ac1[0] ^ '=');
      return ac1;
   }
   static {
      strings = decodeString(toXorChars(""));
   }

   private static String decodeString(char ac[]) 
   {
      for(int i = 0, j = ac.length; j > i; i++) {
         char c = ac[i];
         int i1;
         switch(i % 5){
            case 0:
               i1 = 77;
               break;
            case 1: 
               i1 = 119;
               break;
            case 2:
               i1 = 27;
               break;
            case 3:
               i1 = 61;
               break;
            default: 
               i1 = 61;
               break;
         }
         ac[i] = (char)(c ^ i1);
      }
      return (new String(ac)).intern();
   }   
}
