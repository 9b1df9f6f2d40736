package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class MakeDirMsg extends WebHttpMsg {

    private static final String[] NAMES = { decodeString(prepareChars("")), decodeString(prepareChars("")) };

    public MakeDirMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return NAMES[0];
    }

    @Override
    public String getParametersString() {
        return NAMES[1] + getPath();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2)
			cc[0] ^= '\017';
        return cc;
    }
    
    private static String decodeString(char[] cc) {
        for (int i = 0, len = cc.length; len > i; i++) {
			cc[i] ^= (i % 5 == 0) ? '/' : (i % 5 == 1) ? '.' : (i % 5 == 2) ? 2 : (i % 5 == 3) ? 'f' : '\017';
		}
        return new String(cc).intern();
    }

    public interface Handler extends EventHandler {

        void handle(MakeDirMsg msg);
    }
}
