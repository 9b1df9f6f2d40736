package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItemFactory;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.actions.DisableAccountAction;
import com.elrorio.util.Assert;

public class DisableAccountItem$Factory implements ActionItemFactory {

    private static final String assertionMessage = decodeString(xorChars(""));

    public boolean supports(Action action) {
        return DisableAccountAction.class == action.getClass();
    }

    public ActionItem create(Action action) {
        Assert.isTrue(supports(action), assertionMessage);
        return new DisableAccountItem();
    }

    private static char[] xorChars(String cryptedString){
      	 char[] cryptedChars = cryptedString.toCharArray();
   		 if (cryptedChars.length<2){
   			 cryptedChars[0] = (char) (cryptedChars[0] ^ 0x50);
         }	
   		 return cryptedChars;
       }
       
      // XORs each char with a five-byte repeating key.
      private static String decodeString(char[] chars) {
         int arrayLen = chars.length;
         char[] decodedChars = chars;
         for (int charPos = 0; arrayLen > charPos; ++charPos) {
             char currentChar = decodedChars[charPos];
             int keyChar = 0;
             switch (charPos % 5) {
             case 0:
                 keyChar = 0x61;
                 break;
             case 1:
                 keyChar = 0x35;
                 break;
             case 2:
                 keyChar = 0x4F;
                 break;
             case 3:
                 keyChar = 0x39;
                 break;
             default:
                 keyChar = 0x50;
                 break;
             }
             decodedChars[charPos] = (char) (currentChar ^ keyChar);
         }
         return new String(decodedChars).intern();
      }
}
