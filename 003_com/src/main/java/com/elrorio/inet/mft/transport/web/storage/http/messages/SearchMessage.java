package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class SearchMessage extends WebMsg {

    private static final String QUERY = "";

    private static final String FILENAME = decodeString(toXorChars(""));

    private static final String SIZE = decodeString(toXorChars(""));

    private static final String DATE = decodeString(toXorChars(""));

    private static final String DATE_PREDICATE = decodeString(toXorChars(""));

    private static final String SIZE_PREDICATE = decodeString(toXorChars(""));

    private static final String[] messageStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public SearchMessage(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    public String getName() {
        return messageStrings[0];
    }

    @Override
    public String getParametersString() {
        return messageStrings[1] + getQuery();
    }

    public Domain getDomain() {
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    public String getQuery() {
        return requestContext.getParameter(QUERY);
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME);
    }

    public String getSize() {
        return requestContext.getParameter(SIZE);
    }

    public String getSizePredicate() {
        return requestContext.getParameter(SIZE_PREDICATE);
    }

    public String getDate() {
        return requestContext.getParameter(DATE);
    }

    public String getDatePredicate() {
        return requestContext.getParameter(DATE_PREDICATE);
    }

    @Override
    public void accept(EventHandler h) {
        ((Handler) h).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 10;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
