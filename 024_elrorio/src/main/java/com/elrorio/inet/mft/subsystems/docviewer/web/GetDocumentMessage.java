package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentMessage extends WebMsg {
	
	private static final String ID_PARAM;
	
	public interface Handler extends EventHandler {
		void handle(GetDocumentMessage msg);
	}
	
	public GetDocumentMessage(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
	}
	
	@Override
	public String getName() {
		return strings[0];
	}
	
	@Override
	public String getParametersString() {
		return strings[1] + getLogicalName();
	}
	
	public String getLogicalName() {
		return requestContext.getParameter(ID_PARAM);
	}
	
	@Override
	protected void accept(EventHandler handler) {
		((GetDocumentMessage.Handler) handler).handle(this);
	}
	
	static {
		String[] str = new String[2];
		ID_PARAM = decodeChars(stringToChars(""));
		str[0] = decodeChars(stringToChars(""));
		str[1] = decodeChars(stringToChars(""));
		strings = str;
	}
	private static final String[] strings;
	
	private static char[] stringToChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] = (char) (chars[0] ^ 107);
		}
		return chars;
	}
	
	private static String decodeChars(char[] chars) {
		for(int i = 0, num = chars.length; i < num; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 107 : 8) : 33) : 27) : 55));
		}
		return new String(chars).intern();
		
	}
}
