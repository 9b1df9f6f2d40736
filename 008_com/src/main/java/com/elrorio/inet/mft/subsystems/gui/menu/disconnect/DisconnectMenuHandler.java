package com.elrorio.inet.mft.subsystems.gui.menu.disconnect;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ClientWindow;
import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.List;

public class DisconnectMenuHandler implements MenuActionHandler {
	private final ClientWindow owner;
	private final List<MenuEntry> actions;
	private static final String STRINGS[] = {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	public DisconnectMenuHandler(ClientWindow owner) {
		int seq = DisconnectAction.sequence;
		Assert.notNull(owner);

		this.owner = owner;
		actions = CollectionTools.newLinkedList();
		if (AbstractEvent.counter != 0) {
			seq++;
			DisconnectAction.sequence = seq;
		}
	}

	public void disconnect(MenuEntry caller) {
		int seq = DisconnectAction.sequence;
		((HeartBeat) Registry.get(STRINGS[0])).stop();
		((Manager) Registry.get(STRINGS[1])).close();

		invokeActions();
		caller.disable();
		owner.resetContent();
		owner.updateState();

		if (seq != 0){
			AbstractEvent.counter = AbstractEvent.counter+1;
		}
	}

	public void addAction(MenuEntry action) {
		Assert.notNull(action);

		actions.add(action);
	}

	private void invokeActions() {
		int seq = DisconnectAction.sequence;
		for (MenuEntry e : actions) {
			e.disable();
			if (seq != 0){
				break;
			}
		}
	}
	
	// first step of decoding an entry of the string table
	private static  char[] decodeChars(String chars){

		char[] cArray=chars.toCharArray();
		
		
		if (cArray.length<2)
			cArray[0]=(char)(cArray[0] ^ 'K');
		return cArray;
	}


    
    // XORs each character with a five-character repeating key
    private static String decodeString(char[] cArray){		
		
		
		int len1,count;

		len1 = cArray.length;
		
		for (count = 0; count < len1; count++) {
			switch (count % 5) {
			case 0: cArray[count]=(char)(cArray[count] ^ 'O');
				break;
			case 1: cArray[count]=(char)(cArray[count] ^ 'W');
				break;
			case 2: cArray[count]=(char)(cArray[count] ^ 'S');
				break;
			case 3: cArray[count]=(char)(cArray[count] ^ 'y');
				break;
			default: cArray[count]=(char)(cArray[count] ^ 'K');
				break;
			}
		}
		return (new String(cArray)).intern();
	}
}
