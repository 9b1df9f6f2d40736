package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentViewerMessage extends WebMsg {
	
	private static final String FILENAME_PARAM;
	
	public interface Handler extends EventHandler {
		void handle(GetDocumentViewerMessage msg);
	}
	
	public GetDocumentViewerMessage(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
	}
	
	@Override
	public String getName() {
		return strings[1];
	}
	
	@Override
	public String getParametersString() {
		return strings[0] + getFilename();
	}
	
	public String getFilename() {
		return requestContext.getParameter(FILENAME_PARAM);
	}
	
	@Override
	protected void accept(EventHandler handler) {
		((GetDocumentViewerMessage.Handler) handler).handle(this);
	}
	
	static {
		String[] str = new String[2];
		FILENAME_PARAM = decodeChars(stringToChars(""));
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
			chars[0] = (char) (chars[0] ^ 30);
		}
		return chars;
	}
	
	private static String decodeChars(char[] chars) {
		for(int i = 0, num = chars.length; i < num; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 30 : 119) : 24) : 114) : 78));
		}
		return new String(chars).intern();
		
	}
	
	public static boolean stopAfterFirst;
}
