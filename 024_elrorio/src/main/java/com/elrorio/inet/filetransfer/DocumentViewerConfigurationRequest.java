package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Document viewer configuration request.
 */
public class DocumentViewerConfigurationRequest implements Request<DomainRequestHandler> {

    private DocumentViewerConfiguration configuration;
    
    public boolean accept(DomainRequestHandler requestHandler, EventContext eventContext) throws RequestException {
        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
    
    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(text).append(configuration)
            .append('}').toString();
    }

    private static char[] toCharArrayDecoded(String str) {
        char[] cArray = str.toCharArray();
        // Strings shorter than two characters get their first character masked once more.
        if (cArray.length < 2) cArray[0] = (char) (cArray[0] ^ 'U');
        return cArray;
    }

    private static String decodeString(char[] sArray) {
        char[] sDec = sArray;
        for (int j = 0, nChar = sDec.length; j < nChar; j++) {
            sDec[j] = (char) (sDec[j] ^ key[j % key.length]);
        }
        return new String(sDec).intern();
    }

    private static final char[] key = new char[]{'1', '\\', 'a', '>', 'U'};

    private final static String text = decodeString(toCharArrayDecoded(""));
}
