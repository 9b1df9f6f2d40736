package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadErrorView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadPreparingView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.PrepareUploadMsg;
import com.elrorio.inet.ConnectionEvent3;

public class PrepareUploadMessageHandler extends AbstractMessageHandler implements PrepareUploadMsg.Handler {

    private static final String attributeKey = xorDecode(toXorChars(""));

    public void handle(ConnectionEvent3 anEvent) {

        // Prepare and bind prepare upload event
        Session session = anEvent.getSession();
        session.setAttribute(attributeKey, PrepareUploadMsg.class);
        session.bind(PrepareUploadMsg.class, this);
    }

    public void handle(PrepareUploadMsg aMsg) {

        // Determine if user is authenticated
        boolean authenticated = isAuthenticated(aMsg.getRequestContext());

        // Show alert view for unauthenticated user or view with form for uploading files otherwise
        (authenticated ? new UploadPreparingView() : new UploadErrorView())
                .render(aMsg.getRequest(), aMsg.getResponse());
        
        aMsg.setHandled();
    }

    private boolean isAuthenticated(RequestContext aContext) {
        return (aContext.getAuthentication() != null);
    }

	private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x33;
        }
        return cs;
    }

    // Decodes a string obfuscated with a repeating five-value XOR key
    private static String xorDecode(char[] s) {
        for (int i = 0, l = s.length; i < l; i++) {
            s[i] = (char)(s[i] ^ (i % 5 == 0 ? 49 :
                                  i % 5 == 1 ? 101 :
                                  i % 5 == 2 ? 50 :
                                  i % 5 == 3 ? 80 :
                                  51));
        }
        return new String(s).intern();
    }
}
