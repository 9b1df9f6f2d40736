package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class EmailFileMsg extends WebHttpMsg {


    private final static String PARAM_TO_ADDRESS = decodeText(prepareKey(""));
    private final static String PARAM_FROM_ADDRESS = decodeText(prepareKey(""));
    private final static String PARAM_SUBJECT =     decodeText(prepareKey(""));
    private final static String PARAM_MESSAGE =     decodeText(prepareKey(""));
    private final static String PARAM_EXPIRES =     decodeText(prepareKey(""));
    private final static String EMAIL_SEPARATOR =   decodeText(prepareKey(""));

    private static final String[] labels = new String[] {
        decodeText(prepareKey("")),
        decodeText(prepareKey(""))
    };

    public EmailFileMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    public Domain getDomain() {
        return (Domain) getEventContext().getEnclosedContext().getEnclosedContext();
    }

    public String getName() {
        return labels[0];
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

    public String getBody() {
        return requestContext.getParameter(PARAM_MESSAGE);
    }

    public String getExpires() {
        return requestContext.getParameter(PARAM_EXPIRES);
    }

    public String getParametersString() {
        StringBuffer str = new StringBuffer(labels[1]);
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
        if (chars.length < 2)  {
            chars[0] ^= 0x4c/*L*/;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x7D/*}*/:
                        i % 5 == 1 ? 0x71/*q*/:
                        i % 5 == 2 ? 0x50/*P*/:
                        i % 5 == 3 ? 0x5a /*Z*/:
                        /*default:*/          0x4c/*L*/ ;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(EmailFileMsg event);
    }
}
