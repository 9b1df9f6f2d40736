package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class HelloMsg extends ManagerMsg {

    public static HelloMsg createIncoming(Session session, long id) {
        return new HelloMsg(session, id);
    }

    public static HelloMsg createOutgoing(Session session) {
        GetIdRequest request = new GetIdRequest(session).fire();
        long id = request.getId();
        return new HelloMsg(session, id);
    }

    public HelloMsg(Session session, long id) {
        super(session, id);
    }

    public String getName() {
        return key;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        // no handler is notified for this message
    }
	
	private static final String key = xorDecode(toXorChars(""));
		private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length>1) return chars;
		chars[0] =(char)(chars[0]^(char)41);
		return chars;
	}
	
	
	private static String xorDecode(char[] chars) {
		for (int i=0,ch_len=chars.length; i<ch_len; i++) {
			switch(i%5) {
			    case 0:
			        chars[i] = (char)(((char)40)^chars[i]);
			        break;
			    case 1:
			        chars[i] = (char)(((char)57)^chars[i]);
			        break;
			    case 2:
			        chars[i] = (char)(((char)93)^chars[i]);
			        break;
			    case 3:
			        chars[i] = (char)(((char)22)^chars[i]);
			        break;
			    default:
			        chars[i] = (char)(((char)41)^chars[i]);
			}
		}
		return new String(chars).intern();
	}
}
