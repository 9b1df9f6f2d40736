package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.vfs.PathUtils;

public class CdupMsg extends CwdMsg {

    private static final String PARAM_NAME = decodeString(prepareChars(""));

    private static RequestContext addParameters(RequestContext context) {
        context.setParameter(PARAM_NAME, PathUtils.getParentDirName());
        return context;
    }

    public CdupMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(addParameters(context), responseContext);
    }
    
    private static char[] prepareChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2)
			cc[0] ^= '\r';
        return cc;
    }
    
    private static String decodeString(char[] cc) {
        for (int i = 0, len = cc.length; len > i; i++) {
			cc[i] ^= (i % 5 == 0) ? 27 : (i % 5 == 1) ? 11 : (i % 5 == 2) ? 60 : (i % 5 == 3) ? 'm' : 13;
		}
        return new String(cc).intern();
    }
}
