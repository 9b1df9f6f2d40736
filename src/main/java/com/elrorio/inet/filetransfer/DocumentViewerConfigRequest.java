package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DocumentViewerConfigRequest implements Request<DocumentViewerHandler> {
    private DocumentViewerConfiguration configuration;

    private static final String prefix =
        decodeXor(toXorChars(""));


    public boolean accept(DocumentViewerHandler handler, EventContext context)
        throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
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
        return prefix +
          configuration +
          '}';
    }

    private static char[] toXorChars(String xor) {
        final char xorChars[] = xor.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 0x7f;
        }
        return xorChars;
    }

    private static String decodeXor(char xorChars[]) {
        int cnt = xorChars.length;
        for (int i = 0; cnt > i; i++) {
            xorChars[i] ^= getXorByte(i % 5);
        }
        return new String(xorChars).intern();
    }
    private static int getXorByte(int pos) {
        final int xorBytes[] = { 0x2c, 0x71, 0x26, 0x27, 0x7f };
        return xorBytes[pos];
    }
}
