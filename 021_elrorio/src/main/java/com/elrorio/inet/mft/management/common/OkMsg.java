package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class OkMsg extends ManagerMsg {
	
	public OkMsg(Session session, long id) {
		super(session, id);
	}

	public String getName() {
		return strings[1];
	}
	
	public String getParametersString() {
	    return strings[0] + id;
	}
	
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}
	
	private static final String[] strings = new String[]{
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	};

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length>1) return chars;
		chars[0] =(char)(chars[0]^(char)51);
		return chars;
	}
	
	
	private static String xorDecode(char[] chars) {
		for (int i=0,ch_len=chars.length; i<ch_len; i++) {
			switch(i%5) {
			    case 0:
			        chars[i] = (char)(((char)60)^chars[i]);
			        break;
			    case 1:
			        chars[i] = (char)(((char)22)^chars[i]);
			        break;
			    case 2:
			        chars[i] = (char)(((char)34)^chars[i]);
			        break;
			    case 3:
			        chars[i] = (char)(((char)61)^chars[i]);
			        break;
			    default:
			        chars[i] = (char)(((char)51)^chars[i]);
			}
		}
		return new String(chars).intern();
	}

	public interface Handler extends EventHandler {
		void handle(OkMsg event);
	}
}
