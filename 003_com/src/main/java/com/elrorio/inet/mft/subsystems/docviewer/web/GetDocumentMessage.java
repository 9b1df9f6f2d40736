package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentMessage extends WebMsg {

	private static final String ID_PARAM = decodeString(toXorChars(""));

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
	protected void accept(EventHandler eventHandler) {
		((Handler) eventHandler).handle(this);
	}
	private static final String[] strings;static{String[] strs=new String[2];strs[0]=decodeString(toXorChars(""));strs[1]=decodeString(toXorChars(""));strings=strs;}private static char[]toXorChars(String string){char[]chars=string.toCharArray();if(chars.length<2){chars[0]=(char)(chars[0]^67);}return chars;}private static String decodeString(char[]chars){for(int i=0,n=chars.length;i<n;i++){switch(i%5){case 0:chars[i]=(char)(chars[i]^84);break;case 1:chars[i]=(char)(chars[i]^68);break;case 2:chars[i]=(char)(chars[i]^10);break;case 3:chars[i]=(char)(chars[i]^74);break;default:chars[i]=(char)(chars[i]^67);break;}}return new String(chars).intern();}
}
