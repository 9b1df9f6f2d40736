package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class EmailFileDownloadMsg extends WebHttpMsg {
    private static final String PARAM_ID = decrypt(toXorChars(""));
    private static final String PARAM_FILE_PASSWORD = decrypt(toXorChars(""));

    private final Domain domain;

    private static final String[] shuffledStrings = new String[]{decrypt(toXorChars("")), decrypt(toXorChars(""))};

    public EmailFileDownloadMsg(SessionContext sessionContext, RequestContext requestContext, ResponseContext responseContext, EventContext eventContext) {
        super(sessionContext, requestContext, responseContext);

        Assert.notNull(eventContext);
        this.domain = (Domain) eventContext;
    }

    @Override
    public String getName() {
        return shuffledStrings[1];
    }

    public Domain getDomain() {
        return domain;
    }

    public String getId() {
        return requestContext.getParameter(PARAM_ID);
    }

    public char[] getFilePassword() {
        String filePasswordString = requestContext.getParameter(PARAM_FILE_PASSWORD);
        return filePasswordString != null ? filePasswordString.toCharArray() : new char[0];
    }

    @Override
    public String getParametersString() {
        return shuffledStrings[0] + getId();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String input) {
        char[] array = input.toCharArray();
        char[] fixedChars= {'i'};
        if (array.length < 2) {
            array[0] = (char) (fixedChars[0]^array[0]);
        }
        return array;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decrypt(char[] encoded) {
        int xorKey;
        for (int i=0;i<encoded.length;i++) {
            switch (i%5) {
                case 1:{ xorKey = 11; break;}
                case 2:{ xorKey = 32; break;}
                case 3:{ xorKey = 123; break;}
                case 4:{ xorKey = 105; break;}
                default: xorKey = 44;
            }
            encoded[i] = (char) (encoded[i]^xorKey);
        }
        return new String(encoded).intern();
    }
}
