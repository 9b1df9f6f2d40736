package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    private static final String[] strings;

    static {
        strings = new String[]{
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars(""))
        };
    }

    private static char[] encodeChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x06);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        final int limit = chars.length;
        int counter = 0;
        while (limit > counter) {
            int pos = counter;
            char value = chars[pos];
            value = (char) (
                    value ^ (
                            counter % 5 == 0 ? 0x19 : counter % 5 == 1 ? 0x69 : counter % 5 == 2 ? 0x4D : counter % 5 == 3 ? 0x6E : 0x06
                    )
            );
            chars[pos] = value;
            counter++;
        }
        return new String(chars).intern();
    }

    public void handle(ItemEvent2 event) {
        ConnectionContext connectionContext = event.getItem();
        connectionContext.setAttribute(strings[0], SwitchUiMsg.class);
        connectionContext.bind(SwitchUiMsg.class, this);
    }

    public void handle(SwitchUiMsg message) {
        RequestContext context = message.getRequestContext();
        AuthToken authentication = context.getAuthentication();
        context.closeSession();
        View view = new InternalResourceView(strings[2]);
        view.addObject(strings[5], authentication.getDomain());
        view.addObject(strings[3], authentication.getUsername());
        view.addObject(strings[4], authentication.getPassword());
        view.addObject(strings[1], strings[0]);
        view.render(
                message.getRequest(),
                message.getResponse()
        );
        message.setHandled();
    }

}
