package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class RenameMsg extends WebHttpMsg {

    private static final String OLD_NAME_PARAM;
    private static final String NEW_NAME_PARAM;
    private static final String[] strings;

    static {
        String[] strings1 = new String[3];
        OLD_NAME_PARAM = decrypt(toChars(""));
        NEW_NAME_PARAM = decrypt(toChars(""));
        strings1[0] = decrypt(toChars(""));
        strings1[1] = decrypt(toChars(""));
        strings1[2] = decrypt(toChars(""));
        strings = strings1;
    }

    public RenameMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getSource() {
        return requestContext.getRequest().getParameter(OLD_NAME_PARAM);
    }

    public String getDestination() {
        return requestContext.getRequest().getParameter(NEW_NAME_PARAM);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        int flag = ListMsg.flowFlag;
        String s = strings[1] + getContext() + strings[2] + getDestination();
        if (flag != 0) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
        return s;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char[] chars1 = chars;
            chars1[0] = (char) (chars1[0] ^ 8);
        }
        return chars;
    }

    // XOR-decodes an encoded string constant
    private static String decrypt(char[] chars) {
        int l = chars.length;
        char[] chars1 = chars;
        for (int i = 0; l > i; i++) {
            char[] chars2 = chars1;
            int i2 = i;
            char c = chars2[i2];
            switch (i % 5) {
                case 0:
                    chars2[i2] = (char) (c ^ '\u0075');
                    break;
                case 1:
                    chars2[i2] = (char) (c ^ '\u0074');
                    break;
                case 2:
                    chars2[i2] = (char) (c ^ 'M');
                    break;
                case 3:
                    chars2[i2] = (char) (c ^ '_');
                    break;
                default:
                    chars2[i2] = (char) (c ^ 8);
                    break;
            }
        }
        return new String(chars1).intern();
    }

    public interface Handler extends EventHandler {
        void handle(RenameMsg event);
    }
}
