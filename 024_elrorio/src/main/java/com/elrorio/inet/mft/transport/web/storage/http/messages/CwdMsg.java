package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class CwdMsg extends WebHttpMsg {

    private static final String[] NAMES = { decodeString(prepareChars("")), decodeString(prepareChars("")) };

    public CwdMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return NAMES[1];
    }

    @Override
    public String getParametersString() {
        return NAMES[0] + getPath();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2)
			cc[0] ^= 'g';
        return cc;
    }
    
    private static String decodeString(char[] cc) {
        for (int i = 0, len = cc.length; len > i; i++) {
			cc[i] ^= (i % 5 == 0) ? 4 : (i % 5 == 1) ? 41 : (i % 5 == 2) ? 22 : (i % 5 == 3) ? 116 : 103;
		}
        return new String(cc).intern();
    }

    public interface Handler extends EventHandler {

        void handle(CwdMsg msg);
    }
}
