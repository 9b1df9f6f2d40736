package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class EmailFileGenerateMsg extends WebHttpMsg {


    private final static String PARAM_RECIPIENT = decodeText(prepareKey(""));
    private final static String PARAM_EXPIRES = decodeText(prepareKey(""));
    private final static String PARAM_MESSAGE = decodeText(prepareKey(""));

    private final Domain domain;

    private static final String[] labels = new String[] {
        decodeText(prepareKey("")),
        decodeText(prepareKey("")),
    };

    public EmailFileGenerateMsg(RequestContext context, ResponseContext responseContext, Domain domain) {
        super(context, responseContext);
        Assert.notNull(domain);
        this.domain = domain;
    }

    public String getName() {
        return labels[1];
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

    public String getBody() {
        return requestContext.getParameter(PARAM_MESSAGE);
    }

    public String getParametersString() {
        StringBuffer str = new StringBuffer(labels[0]);
        String[] pathes = getPathes();
        if (pathes != null) {
            for (int i = 0;i<pathes.length;i++) {
                if (i > 0) {
                    str.append("");
                }
                str.append(pathes[i]);
            }
        }

        return str.toString();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // de-obfuscate $text
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55/*U*/;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x7A /*z*/:
                        i % 5 == 1 ? 0x02          :
                        i % 5 == 2 ? 0x1A :
                        i % 5 == 3 ? 0x4D /*M*/:
                        /*default:*/          0x55/*U*/ ;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(EmailFileGenerateMsg event);
    }
}
