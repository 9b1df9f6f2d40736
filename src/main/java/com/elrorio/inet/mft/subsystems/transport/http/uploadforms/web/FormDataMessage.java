package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormDataMessage extends WebMsg {

    private static final String FORM_PARAM;
    private static final String FILENAME_PARAM;
    private static final String[] strings;
    static {
    	FORM_PARAM = xorDecode(toXorChars(""));
    	FILENAME_PARAM = xorDecode(toXorChars(""));
    	String[] ss = new String[2];
    	ss[0] = xorDecode(toXorChars(""));
    	ss[1] = xorDecode(toXorChars(""));
    	strings = ss;
    }

    public FormDataMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + this.getForm();
    }

    public String getForm() {
        return requestContext.getParameter(FORM_PARAM);
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    public Set<String> getParameterNames() {
	    Set<String> data=new HashSet();
	    List<String> dataList=Collections.list(requestContext.getRequest().getParameterNames());
	    data.addAll(dataList);
	    data.remove(FORM_PARAM);
	    data.remove(FILENAME_PARAM);
	    return data;
    }

    public String[] getParameterValues(String parameter) {
        return requestContext.getRequest().getParameterValues(parameter);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

	private static char[] toXorChars(String str) {
       	char[] chars=str.toCharArray();
		if (chars.length<2)
			chars[0]^=92;
		return chars;
	}
	
	private static String xorDecode(char[] chars) {
		for (int idx=0, len=chars.length; idx<len; idx++) {
			chars[idx] ^=(
				(idx%5==0)? 7:
				(idx%5==1)?80:
				(idx%5==2)? 24:
				(idx%5==3)? 32:
						   92
			);
		}
	    return (new String(chars)).intern();
	}
    
	public interface Handler extends EventHandler {
        void handle(FormDataMessage m);
    }

}
