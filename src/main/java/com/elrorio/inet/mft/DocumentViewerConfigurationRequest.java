package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DocumentViewerConfigurationRequest implements Request<DataRequestHandler> {

    private DocumentViewerConfiguration configuration;

    public boolean accept(DataRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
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
        return text + configuration + '}';
    }

    private static final String text = decodeString(toCharArray(""));

    private static char[] toCharArray(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x6b;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 107;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
