package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetReportsMsg extends ManagerMsg {
	private static final String[] strings = new String[]{decode(toChars("")),decode(toChars(""))};

	private final String domainName;
	
	public static GetReportsMsg createOutgoing(Session connection, String domainName) {
		long id = new GetIdRequest(connection).fire().getId();
		return new GetReportsMsg(connection, id, domainName);
	}
	
	public GetReportsMsg(Session connection, long id, String domainName) {
		super(connection, id);
		Assert.notNull(domainName);
		this.domainName = domainName;
	}
	
	public String getDomainName() {
		return domainName;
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
		((GetReportsMsg$Handler)eventHandler).handle(this);
	}
    
    // Converts to chars; a single-char string gets its char pre-masked.
    private static char[] toChars(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length < 2) chars[0] ^= '>';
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
    				a=12;
    				break;
    			case 1:
    				a=51;
    				break;
    			case 2:
    				a=55;
    				break;
    			case 3:
    				a=108;
    				break;
    			default:
    				a=62;
    				break;
    		}
    		chars[i]=(char)(b^a);
    	}
    	return new String(chars).intern();
    }	
}
