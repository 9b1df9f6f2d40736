package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentViewerMessage extends WebMsg {

	@SuppressWarnings({"SpellCheckingInspection"})
	private static final String FILENAME_PARAM = decodeString(toXorChars(""));
	public static boolean stopEarly;

	public GetDocumentViewerMessage(RequestContext requestContext, ResponseContext responseContext) {
		super(requestContext, responseContext);
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		return strings[1] + getFilename();
	}

	@SuppressWarnings({"ConstantConditions"})
	public String getFilename() {
		return requestContext.getParameter(FILENAME_PARAM);
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((Handler) eventHandler).handle(this);
	}
	private static final String[] strings;static{String[] strs=new String[2];strs[0]=decodeString(toXorChars(""));strs[1]=decodeString(toXorChars(""));strings=strs;}private static char[]toXorChars(String string){char[]chars=string.toCharArray();if(chars.length<2){chars[0]=(char)(chars[0]^75);}return chars;}private static String decodeString(char[]chars){for(int i=0,n=chars.length;i<n;i++){switch(i%5){case 0:chars[i]=(char)(chars[i]^29);break;case 1:chars[i]=(char)(chars[i]^13);break;case 2:chars[i]=(char)(chars[i]^110);break;case 3:chars[i]=(char)(chars[i]^121);break;default:chars[i]=(char)(chars[i]^75);break;}}return new String(chars).intern();}
}
