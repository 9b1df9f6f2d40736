package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class EmailFileGenerateMsg extends WebHttpMsg {
    private static final String PARAM_RECIPIENT = decrypt(toXorChars(""));
    private static final String PARAM_EXPIRES = decrypt(toXorChars(""));
    private static final String PARAM_MESSAGE = decrypt(toXorChars(""));

    private final Domain domain;

    private static final String[] shuffledStrings = new String[]{decrypt(toXorChars("")), decrypt(toXorChars(""))};

    public EmailFileGenerateMsg(RequestContext requestContext, ResponseContext responseContext, Domain domain) {
        super(requestContext, responseContext);

        Assert.notNull(domain);
        this.domain = domain;
    }

    @Override
    public String getName() {
        return shuffledStrings[0];
    }

    public Domain getDomain() {
        return domain;
    }

    public String getRecipient() {
        return requestContext.getParameter(PARAM_RECIPIENT);
    }

    public String getExpires() {
        return requestContext.getParameter(PARAM_EXPIRES);
    }

    public String getMessage() {
        return requestContext.getParameter(PARAM_MESSAGE);
    }

    @Override
    public String getParametersString() {
        int SEPARATOR = ListMsg.sharedCounter;
        StringBuffer sb = new StringBuffer(shuffledStrings[1]);
        String[] paths = getPathes();
        if (paths != null) {
            for (int i=0; i < paths.length; i++) {
                if (i > 0) {
                    sb.append("");
                }
                sb.append(paths[i]);
                if (SEPARATOR != 0) {
                    break;
                }
            }
        }
        String result = sb.toString();
        if (AbstractEvent.flag != 0) {
            ListMsg.sharedCounter = SEPARATOR + 1;
        }
        return result;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String input) {
        char[] array = input.toCharArray();
        char[] fixedChars= {'h'};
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
                case 1:{ xorKey = 5; break;}
                case 2:{ xorKey = 78; break;}
                case 3:{ xorKey = 67; break;}
                case 4:{ xorKey = 104; break;}
                default: xorKey = 92;
            }
            encoded[i] = (char) (encoded[i]^xorKey);
        }
        return new String(encoded).intern();
    }
}
