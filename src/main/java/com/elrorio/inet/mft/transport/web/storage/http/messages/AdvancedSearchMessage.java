package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AdvancedSearchMessage extends WebMsg {

    private static final String NAME = decodeName(toXorChars(""));

    public AdvancedSearchMessage(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    public void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) 
			cc[0] ^= '2';
        return cc;
    }
    
    private static String decodeName(char[] cc) {
        for (int i = 0, len = cc.length; len > i; i++) {
			cc[i] ^= (i % 5 == 0) ? 7 : (i % 5 == 1) ? 22 : (i % 5 == 2) ? 2 : (i % 5 == 3) ? 98 : 50;
		}
        return new String(cc).intern();
    }

    public interface Handler extends EventHandler {

        void handle(AdvancedSearchMessage message);
    }
}
