package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class DeleteMsg extends WebHttpMsg {

    private static final String[] NAMES = { decodeString(prepareChars("")), decodeString(prepareChars("")) };

    public DeleteMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return NAMES[0];
    }

    @Override
    public String getParametersString() {
        boolean listMsgToggle = ListMsg.toggle;
        StringBuffer sb = new StringBuffer(NAMES[1]);
        String[] pathes = getPathes();
        if (pathes != null) {
            for (int i = 0; i < pathes.length; i++) {
                if (i > 0)
					sb.append("");
                sb.append(pathes[i]);
                if (listMsgToggle)
					break;
			}
        }
        String s = sb.toString();
        if (AbstractEvent.flag)
			ListMsg.toggle = !listMsgToggle;
        return s;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2)
			cc[0] ^= 'y';
        return cc;
    }
    
    private static String decodeString(char[] cc) {
        for (int i = 0, len = cc.length; len > i; i++) {
			cc[i] ^= (i % 5 == 0) ? 'g' : (i % 5 == 1) ? 'i' : (i % 5 == 2) ? 'I' : (i % 5 == 3) ? '&' : 'y';
		}
        return new String(cc).intern();
    }

    public interface Handler extends EventHandler {

        void handle(DeleteMsg msg);
    }
}
