package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetSecurityServiceConfigurationMsg extends ManagerMsg {
	private static final String[] strings = new String[]{decode(toChars("")),decode(toChars(""))};
	
	public static GetSecurityServiceConfigurationMsg createOutgoing(Session connection) {
		long id = new GetIdRequest(connection).fire().getId();
		return new GetSecurityServiceConfigurationMsg(connection, id);
	}
	
	public GetSecurityServiceConfigurationMsg(Session connection, long id) {
		super(connection, id);
	}
	
	@Override
	public String getName() {
		return strings[1];
	}
	
	@Override
	public String getParametersString() {
		return strings[0] + id;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((GetSecurityServiceConfigurationMsg$Handler)eventHandler).handle(this);
	}
    
    // Converts to chars; a single-char string gets its char pre-masked.
    private static char[] toChars(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length < 2) chars[0] ^= 'O';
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
    				a=52;
    				break;
    			case 1:
    				a=101;
    				break;
    			case 2:
    				a=103;
    				break;
    			case 3:
    				a=109;
    				break;
    			default:
    				a=79;
    				break;
    		}
    		chars[i]=(char)(b^a);
    	}
    	return new String(chars).intern();
    }	
}
