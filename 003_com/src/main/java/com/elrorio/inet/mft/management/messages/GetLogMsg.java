package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetLogMsg extends ManagerMsg {
	private static final String[] strings = new String[]{decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars(""))};
	
	private final String domainName;
	private final int lines;
	
	public static GetLogMsg createOutgoing(Session connection, String domainName, int lines) {
		long id = new GetIdRequest(connection).fire().getId();
		return new GetLogMsg(connection, id, domainName, lines);
	}
	
	public GetLogMsg(Session connection, long id, String domainName, int lines) {
		super(connection, id);
		Assert.notNull(domainName);
		this.domainName = domainName;
		Assert.greaterOrEqual(lines, 0L, strings[0]);
		this.lines = lines;
	}
	
	public String getDomainName() {
		return domainName;
	}
	
	public int getLines() {
		return lines;
	}

	@Override
	public String getName() {
		return strings[4];	
	}

	@Override
	public String getParametersString() {
		return strings[2] + id + strings[3] + domainName + strings[1] + lines;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((GetLogMsg$Handler)eventHandler).handle(this);
	}
    
    // Converts to chars; a single-char string gets its char pre-masked.
    private static char[] toChars(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length < 2) chars[0] ^= '-';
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
    				a=102;
    				break;
    			case 1:
    				a=11;
    				break;
    			case 2:
    				a=124;
    				break;
    			case 3:
    				a=78;
    				break;
    			default:
    				a=45;
    				break;
    		}
    		chars[i]=(char)(b^a);
    	}
    	return new String(chars).intern();
    }	
}
