package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class EmailFileGenerateMsg extends WebHttpMsg {

    private static final String PARAM_RECIPIENT = decode(
        toMaskedChars(
            ""
        )
    );

    private static final String PARAM_EXPIRES = decode(
        toMaskedChars(
            ""
        )
    );

    private static final String PARAM_MESSAGE = decode(
        toMaskedChars(
            ""
        )
    );

    private final Domain domain;

    private static final String[] emailGenerateStrings = new String[]{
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

    public EmailFileGenerateMsg(RequestContext requestContext, ResponseContext responseContext, Domain domain) {
        super(requestContext, responseContext);
        Assert.notNull(domain);

        this.domain = domain;
    }

    @Override
    public String getName() {
        return emailGenerateStrings[0];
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
        boolean loopBreak = ListMsg.loopBreak;
        StringBuffer result = new StringBuffer(emailGenerateStrings[1]);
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
        String parameters = result.toString();
        if(AbstractEvent.controlFlag) {
            ListMsg.loopBreak = !loopBreak;
        }
        return parameters;
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((Handler)visitor).handle(this);
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        // single-character values carry an extra mask
        if(chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decode(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 42;
                    break;
            }
            maskedChars[i] = (char)(maskedChars[i] ^ key);
        }

        return (new String(maskedChars)).intern();
    }
}
