package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class RenameMsg extends WebHttpMsg {

    private static final String[] NAMES = { decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")) };

    public RenameMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    public String getSource() {
        return requestContext.getParameter(NAMES[2]);
    }

    public String getDestination() {
        return requestContext.getParameter(NAMES[0]);
    }

    @Override
    public String getName() {
        return NAMES[1];
    }

    @Override
    public String getParametersString() {
        boolean renameMsgToggle = ListMsg.toggle;
        String s = String.format(NAMES[3], getContext(), getDestination());
        if (renameMsgToggle)
			AbstractEvent.flag = !AbstractEvent.flag;
        return s;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) 
			cc[0] ^= 'h';
        return cc;
    }
    
    private static String decodeString(char[] cc) {
        for (int i = 0, len = cc.length; len > i; i++) {
			cc[i] ^= (i % 5 == 0) ? '\002' : (i % 5 == 1) ? 'M' : (i % 5 == 2) ? 'W' : (i % 5 == 3) ? '$' : 'h';
		}
        return new String(cc).intern();
    }

    public interface Handler extends EventHandler {

        void handle(RenameMsg msg);
    }
}
