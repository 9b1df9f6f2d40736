/*
 * Answers a UI switch request by redirecting the client to a fixed target. The redirect carries
 * the authenticated domain, user name and password, plus two fixed key and value pairs. When a
 * session starts, the handler records the message class under a session attribute and binds itself
 * as the handler for that message.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg$Handler;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg$Handler {

    private static final String[] strings = {decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))};

    public void handle(ItemEvent2 e) {
        Session connection = e.getItem();
        connection.setAttribute(strings[5], SwitchUiMsg.class);
        connection.bind(SwitchUiMsg.class, this);
    }

    /**
     * All three credentials are read from the authentication token of the current request, so the
     * request must already be authenticated.
     */
    public void handle(SwitchUiMsg message) {
        AuthToken token = message.getRequestContext().getAuthentication();
        View view = new RedirectView(strings[1]);
        view.addObject(strings[6], token.getDomain());
        view.addObject(strings[7], token.getUsername());
        view.addObject(strings[4], token.getPassword());
        // The same string used as the session attribute key in the session handler is sent here as
        // a value.
        view.addObject(strings[0], strings[5]);
        view.addObject(strings[3], strings[2]);
        view.render(message.getRequest(), message.getResponse());
        // The message is marked handled only after render returns, so an exception while rendering
        // leaves it unhandled.
        message.setHandled();
    }

    private static char[] toMaskedChars(String text) {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 5);
        }
        return chars;
    }

    // Decodes an XOR-masked string literal.
    private static String decodeString(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            // The key cycles with a period of five over the character index, the same scheme as in
            // the other handlers but with different keys.
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
