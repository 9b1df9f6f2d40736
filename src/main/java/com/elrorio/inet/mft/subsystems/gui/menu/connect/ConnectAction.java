package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;

import javax.swing.KeyStroke;

public class ConnectAction extends MenuEntry{
	private static final String STRINGS[] = {
		decode(toChars("")),
		decode(toChars(""))
	};

	public ConnectAction(KeyStroke accelerator, MenuActionHandler actionHandler) {
		super(STRINGS[1], STRINGS[0], accelerator, actionHandler);
	}
	
	// first step of decoding an entry of the string table
	private static  char[] toChars(String chars){

		char[] cArray=chars.toCharArray();
		
		
		if (cArray.length<2)
			cArray[0]=(char)(cArray[0] ^ '\t');
		
		return cArray;
	}


    
    // XORs each character with a five-character repeating key
    private static String decode(char[] cArray){		
		
		
		int len1,count;

		len1 = cArray.length;
		
		for (count = 0; count < len1; count++) {
			switch (count % 5) {
			case 0: cArray[count]=(char)(cArray[count] ^ '\u0007');
				break;
			case 1: cArray[count]=(char)(cArray[count] ^ '\u0013');
				break;
			case 2: cArray[count]=(char)(cArray[count] ^ 'x');
				break;
			case 3: cArray[count]=(char)(cArray[count] ^ '\u001D');
				break;
			default: cArray[count]=(char)(cArray[count] ^ '\t');
				break;
			}
		}
		return (new String(cArray)).intern();
	}
}
