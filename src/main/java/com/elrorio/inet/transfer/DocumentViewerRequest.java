package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DocumentViewerRequest implements Request<ProfileRequestHandler> {

    private final DocumentViewerConfiguration configuration;

    public DocumentViewerRequest(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(ProfileRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return strings + configuration + '}';
    }
    private static final String strings = decodeString(decodeChars(""));
    private static char[] decodeChars(String s){ char[] ac = s.toCharArray(); if (ac.length <2) {ac[0] = (char)(ac[0]^0x7d);} return ac;}
    private static String decodeString(char[] ac){ int j=0; for(int i=ac.length; j<i; j++){ char c = ac[j]; switch(j%5){case 0: c=(char)(c^120);break; case 1: c=(char)(c^127);break; case 2: c=(char)(c^39);break; case 3: c=(char)(c^5);break; default: c=(char)(c^125); } ac[j]=c;} return new String(ac).intern(); };
}
