package com.elrorio.ftpapplet;

import java.awt.Desktop;
import java.awt.event.ActionListener;
import java.net.URI;

/**
 * Represents a menu item. Implements {@link com.elrorio.ftpapplet.Action} for opening a web page
 * in the default browser.
 */
public class WebLinkAction extends ThemedMenuItem implements Action {

   
   /**
    * Creates a new WebLinkAction instance.
    * 
    * @param owner the holder of the menu item
    * @param f the parent window
    * @param label the label of the menu item
    */
   public WebLinkAction(ActionListener owner, FtpBrowser f, String label) {
      super(owner, f, label);
   }

   
   /**
    * Opens the web page in the default web browser.
    */
   @Override
   public void perform() {
      try {         
         String token = strings[0].split(" ")[1];
         Desktop.getDesktop().browse(new URI(strings[1] + token.substring(0, 3)));         
      }
      catch(Exception e) {
         e.printStackTrace();
      }      
   }   
   
   private static final String strings[]; 
   
   /**
    * Converts an encrypted string into its characters.
    * @param s an encrypted string 
    * @return the characters of the string
    */
   private static char[] toXorChars(String s) {
      char ac1[] = s.toCharArray();
      if(ac1.length < 2) 
         ac1[0] = (char)(ac1[0] ^ 'A');
      return ac1;
   }

   
   static 
   {
      strings = (new String[] {
         decodeString(toXorChars("")),
         decodeString(toXorChars(""))
         });
   }

   private static String decodeString(char ac[]) {
      for(int i = 0, j = ac.length; j > i; i++) {
         char c = ac[i];
         int i1;
         switch(i % 5){
            case 0:
               i1 = 98;
               break;
            case 1: 
               i1 = 94;
               break;
            case 2:  
               i1 = 46;
               break;
            case 3: 
               i1 = 117;
               break;
            default:
               i1 = 65;
               break;
         }
         ac[i] = (char)(c ^ i1);
      }
      return (new String(ac)).intern();
   }   
}
