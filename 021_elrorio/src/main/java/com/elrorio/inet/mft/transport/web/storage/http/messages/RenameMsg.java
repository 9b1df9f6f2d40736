/*
 * Represents a rename request from the HTTP storage web interface as an event message. The source
 * and destination names come from two request parameters. Those parameter names, the message name
 * and the pieces used by getParametersString are all built once in the static initializer, by
 * passing each constant through prepareKey and then decodeText. accept casts the handler to the
 * nested Handler interface and calls handle(this), so the handler chooses its behaviour by message
 * type.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class RenameMsg extends WebHttpMsg {
    private static final String OLD_NAME_PARAM;
    private static final String NEW_NAME_PARAM;
    private static final String[] parts;

    static {
        NEW_NAME_PARAM = decodeText(prepareKey(""));
        OLD_NAME_PARAM = decodeText(prepareKey(""));
        parts = new String[]{decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey(""))};
    }

    public RenameMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getSource() {
        // Reads the value through the raw servlet request held by requestContext; per the servlet
        // API the result is null when the parameter is absent.
        return requestContext.getRequest().getParameter(OLD_NAME_PARAM);
    }

    public String getDestination() {
        return requestContext.getRequest().getParameter(NEW_NAME_PARAM);
    }

    @Override
    public String getName() {
        return parts[0];
    }

    @Override
    public String getParametersString() {
        boolean flag = ListMsg.strictMode;
        // Joins parts[1], the inherited context, parts[2] and the destination name in that order;
        // a missing destination appears as the text null, because string concatenation turns a
        // null reference into that.
        String parameters = (parts[1] + getContext()) + parts[2] + getDestination();
        if (flag) {
            AbstractEvent.flowCounter++;
        }
        return parameters;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((RenameMsg.Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 61;
        }

        return chars;
    }

    // XOR-decodes an encoded string constant.
    private static String decodeText(char[] encoded) {
        int length = encoded.length;
        char[] chars = encoded;

        for (int i = 0; length > i; i++) {
            char c = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 61;
            }

            chars[i] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(RenameMsg event);
    }
}
