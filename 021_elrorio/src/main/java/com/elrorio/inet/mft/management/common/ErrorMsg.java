package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ErrorMsg extends ManagerMsg {

	private final String code;	
	private final String message;

	public ErrorMsg(Session session, long id, String code, String message) {		
		super(session, id);
		Assert.notNull(code);
		this.code = code;
		this.message = message != null ? message : "";
	}

	public String getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}

	public String getName() {
		return strings[0];
	}
	
	public String getParametersString() {
		return strings[2] + id + strings[3] + code + strings[1] + message;
	}
	
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);			
	}
	
	private static final String[] strings = new String[]{
		    xorDecode(toXorChars("")),
		    xorDecode(toXorChars("")),
		    xorDecode(toXorChars("")),
		    xorDecode(toXorChars("")),
		};
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length>1) return chars;
		chars[0] =(char)(chars[0]^(char)45);
		return chars;
	}
	
	
	private static String xorDecode(char[] chars) {
		for (int i=0,ch_len=chars.length; i<ch_len; i++) {
			switch(i%5) {
			    case 0:
			        chars[i] = (char)(((char)59)^chars[i]);
			        break;
			    case 1:
			        chars[i] = (char)(((char)56)^chars[i]);
			        break;
			    case 2:
			        chars[i] = (char)(((char)17)^chars[i]);
			        break;
			    case 3:
			        chars[i] = (char)(((char)114)^chars[i]);
			        break;
			    default:
			        chars[i] = (char)(((char)45)^chars[i]);
			}
		}
		return new String(chars).intern();
	}

	public interface Handler extends EventHandler {
		void handle(ErrorMsg event);
	}
}
