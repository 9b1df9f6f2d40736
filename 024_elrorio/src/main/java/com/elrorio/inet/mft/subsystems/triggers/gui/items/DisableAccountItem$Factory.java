package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItemFactory;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.actions.DisableAccountAction;
import com.elrorio.util.Assert;

public class DisableAccountItem$Factory implements ActionItemFactory {

//~ Static fields ///////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String assertMessage = decodeString("");

//~ Methods /////////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean supports(Action action) {
        return DisableAccountAction.class == action.getClass();
    }

    public ActionItem create(Action action) {
        Assert.isTrue(supports(action), assertMessage);

        return new DisableAccountItem(action);
    }
    
    private static String decodeString(String encodedString){
		char[] chars = encodedString.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '\\';
		}
		char[] decrypted = chars;
		char[] arrayOfChar = decrypted;
		int length = decrypted.length;
		for (int i = 0; i < length; i++) {
			char c = arrayOfChar[i];
			int decryptionKey;
		
			switch (i % 5) {
				case 1:
			
					decryptionKey = 91;
					break;
				case 2:
			
					decryptionKey = 111;
					break;
				case 0:
			
					decryptionKey = 105;
					break;
				case 3:
			
					decryptionKey = 118;
					break;
				default:
					decryptionKey = 92;
					break;
			}
			arrayOfChar[i] = (char) (c ^ decryptionKey);
		}
		
		String decrypted1 = new String(arrayOfChar).intern();
		
		return decrypted1;
	}
}
