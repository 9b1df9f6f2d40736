package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetManagerConfigurationMsg extends ManagerMsg {
	private static final String[] strings = new String[]{decode(toChars("")),decode(toChars(""))};

	public static GetManagerConfigurationMsg createOutgoing(Session connection) {
		long id = new GetIdRequest(connection).fire().getId();
		return new GetManagerConfigurationMsg(connection, id);
	}
	
	public GetManagerConfigurationMsg(Session connection, long id) {
		super(connection, id);
	}

	@Override
	public String getName() {
		return strings[0];
	}
	
	@Override
	public String getParametersString() {
		return strings[1] + id;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((GetManagerConfigurationMsg$Handler)eventHandler).handle(this);
	}
    
    // Converts to chars; a single-char string gets its char pre-masked.
    private static char[] toChars(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length < 2) chars[0] ^= ',';
    	return chars;
    }

    // Decodes the chars with a five-value cycling XOR key.
    private static String decode(char[] chars) {
    	int length=chars.length;
    	for (int i = 0;i<length;i++) {
    		char b = chars[i];
    		int a = b;
    		switch(i%5) {
    			case 0:
    				a=40;
    				break;
    			case 1:
    				a=94;
    				break;
    			case 2:
    				a=83;
    				break;
    			case 3:
    				a=18;
    				break;
    			default:
    				a=44;
    				break;
    		}
    		chars[i]=(char)(b^a);
    	}
    	return new String(chars).intern();
    }	
}
