package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GetUploadFormMessage extends WebMsg {

    public static final String FORM_PARAM;
    public static final String FILENAME_PARAM;
    
    private static final String[] strings;
    static {
    	FILENAME_PARAM = xorDecode(toXorChars(""));
    	FORM_PARAM     = xorDecode(toXorChars(""));
    	String[] ss = new String[2];
    	ss[0] = xorDecode(toXorChars(""));
    	ss[1] = xorDecode(toXorChars(""));
    	strings=ss;
    }

    public GetUploadFormMessage(RequestContext requestContext, ResponseContext responseContext) {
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

    public List<String> getFilenames() {
        String[] filenames = requestContext.getParameters(FILENAME_PARAM);
        return filenames != null ? Arrays.asList(filenames) : Collections.<String>emptyList();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

	private static char[] toXorChars(String str) {
	   	char[] chars=str.toCharArray();
		if (chars.length<2)
			chars[0]^=46;
		return chars;
	}
	
	private static String xorDecode(char[] chars) {
		for (int idx=0, len=chars.length; idx<len; idx++) {
			chars[idx] ^=(
				(idx%5==0)? 43:
				(idx%5==1)?109:
				(idx%5==2)? 18:
				(idx%5==3)?102:
						   46
			);
		}
	    return (new String(chars)).intern();
	}

    
	public interface  Handler extends EventHandler {
        void handle(GetUploadFormMessage m);
    }

}
