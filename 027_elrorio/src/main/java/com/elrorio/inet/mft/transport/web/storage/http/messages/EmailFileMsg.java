package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class EmailFileMsg extends WebHttpMsg {

    private static final String PARAM_TO_ADDRESS = decode(
        toMaskedChars(
            ""
        )
    );

    private static final String PARAM_FROM_ADDRESS = decode(
        toMaskedChars(
            ""
        )
    );

    private static final String PARAM_SUBJECT = decode(
        toMaskedChars(
            ""
        )
    );

    private static final String PARAM_MESSAGE = decode(
        toMaskedChars(
            ""
        )
    );

    private static final String PARAM_EXPIRES = decode(
        toMaskedChars(
            ""
        )
    );

    private static final String EMAIL_SEPARATOR = decode(
        toMaskedChars(
            ""
        )
    );

    private static final String[] emailStrings = new String[]{
        decode(
            toMaskedChars(
                ""
            )
        ),

        decode(
            toMaskedChars(
                ""
            )
        )
    };

    public EmailFileMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public Domain getDomain() {
        return (Domain) getRequestEvent().getEnclosedContext().getEnclosedContext();
    }

    @Override
    public String getName() {
        return emailStrings[1];
    }

    public String[] getToAddresses() {
        String addressString = requestContext.getParameter(PARAM_TO_ADDRESS);

        return addressString != null ? StringTools.split(addressString, EMAIL_SEPARATOR, false) : new String[0];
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
        boolean loopBreak = ListMsg.loopBreak;
        StringBuffer result = new StringBuffer(emailStrings[0]);
        String[] pathes = getPathes();
        if(pathes != null) {
            for(int i = 0; i < pathes.length; ++i) {
                if(i > 0) {
                    result.append("");
                }

                result.append(pathes[i]);
                if(loopBreak) {
                    break;
                }
            }
        }

        return result.toString();
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((Handler)visitor).handle(this);
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        // single-character values carry an extra mask
        if(chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    private static String decode(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 93;
                    break;
            }
            maskedChars[i] = (char)(maskedChars[i] ^ key);
        }

        return (new String(maskedChars)).intern();
    }
}
