package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class EmailFileMsg extends WebHttpMsg {
    private static final String PARAM_TO_ADDRESS = decrypt(toXorChars(""));
    private static final String PARAM_FROM_ADDRESS = decrypt(toXorChars(""));
    private static final String PARAM_SUBJECT = decrypt(toXorChars(""));
    private static final String PARAM_MESSAGE = decrypt(toXorChars(""));
    private static final String PARAM_EXPIRES = decrypt(toXorChars(""));
    private static final String EMAIL_SEPARATOR = "";

    private static final String[] shuffledStrings = new String[]{decrypt(toXorChars("")), decrypt(toXorChars(""))};

    public EmailFileMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public Domain getDomain() {
        return (Domain) getEventContext().getEnclosedContext().getEnclosedContext();
    }

    @Override
    public String getName() {
        return shuffledStrings[0];
    }

    public String[] getToAddresses() {
        String toAddresses = requestContext.getParameter(PARAM_TO_ADDRESS);
        return toAddresses != null ? StringTools.split(toAddresses, EMAIL_SEPARATOR, false) : new String[0];
    }

    public String getFromAddress() {
        return requestContext.getParameter(PARAM_FROM_ADDRESS);
    }

    public String getSubject() {
        return requestContext.getParameter(PARAM_SUBJECT);
    }

    public String getMessage() {
        return requestContext.getParameter(PARAM_MESSAGE);
    }

    public String getExpires() {
        return requestContext.getParameter(PARAM_EXPIRES);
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
        return sb.toString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String input) {
        char[] array = input.toCharArray();
        char[] fixedChars= {')'};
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
                case 1:{ xorKey = 68; break;}
                case 2:{ xorKey = 61; break;}
                case 3:{ xorKey = 79; break;}
                case 4:{ xorKey = 41; break;}
                default: xorKey = 105;
            }
            encoded[i] = (char) (encoded[i]^xorKey);
        }
        return new String(encoded).intern();
    }
}
