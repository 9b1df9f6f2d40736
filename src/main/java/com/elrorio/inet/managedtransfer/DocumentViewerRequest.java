package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DocumentViewerRequest implements Request<DocumentViewerRequestHandler> {

    private DocumentViewerConfiguration configuration;
    private static final String strings; 

    public DocumentViewerRequest() {
    }

    public boolean accept(DocumentViewerRequestHandler aDocumentViewerRequestHandler, EventContext aEventContext) throws RequestException {
        aDocumentViewerRequestHandler.handle(this, aEventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DocumentViewerConfiguration aConfiguration) {
        Assert.notNull(aConfiguration);
        configuration = aConfiguration;
    }

    public String toString() {
        return strings + configuration + '}';
    }

    static {
        strings = decode(xorChars(""));
    }

    private static char[] xorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) ca[0] ^= 31;
        return ca;
    }

    // XOR-decodes a string constant with a five-byte key
    private static String decode(char ca[]) {
        for (int k = 0, l = (ca = ca).length; l > k; ca[k] ^= (char) (k % 5 == 0 ? 107 : k % 5 == 1 ? 126 : k % 5 == 2 ? 71 : k % 5 == 3 ? 91 : 31), ++k) ;
        return new String(ca).intern();
    }
}
