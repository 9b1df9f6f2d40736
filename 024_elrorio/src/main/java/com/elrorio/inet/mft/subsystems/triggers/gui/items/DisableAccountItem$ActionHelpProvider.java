package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;

class DisableAccountItem$ActionHelpProvider implements ActionHelpDialog$HelpProvider {
	
	
    private final String actionName;
    private final String description;


    //~ Static fields ///////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String[] decodedStrings = new String[]{
    	decodeString(""),
    	decodeString(""),
    	decodeString(""),
    	decodeString("")
    };


//~ Constructors ////////////////////////////////////////////////////////////////////////////////////////////////////

    DisableAccountItem$ActionHelpProvider(Action action) {
        actionName = action.getClass().getSimpleName().replaceAll(decodedStrings[3],decodedStrings[1] ).replaceAll(decodedStrings[0], decodedStrings[2]);
        description = action.getDescription();
    }

//~ Methods /////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** @inheritDoc */
    public String getActionName() {
        return actionName;
    }

    /** @inheritDoc */
    public String getDescription() {
        return description;
    }
    
    private static String decodeString(String encodedString){
		char[] chars = encodedString.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '\025';
		}
		char[] decrypted = chars;
		char[] arrayOfChar = decrypted;
		int length = decrypted.length;
		for (int i = 0; i < length; i++) {
			char c = arrayOfChar[i];
			int decryptionKey;
		
			switch (i % 5) {
				case 1:
			
					decryptionKey = 43;
					break;
				case 2:
			
					decryptionKey = 47;
					break;
				case 0:
			
					decryptionKey = 120;
					break;
				case 3:
			
					decryptionKey = 72;
					break;
				default:
					decryptionKey = 21;
					break;
			}
			arrayOfChar[i] = (char) (c ^ decryptionKey);
		}
		
		String decrypted1 = new String(arrayOfChar).intern();
		
		return decrypted1;
	}
}
