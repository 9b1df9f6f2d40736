/*
 * Handles SwitchUiMsg by ending the HTTP session and redirecting the client. The authentication
 * token is fetched from the request context before the session is invalidated. A RedirectView is
 * then built for the target at lookupNames[2]. The domain, username and password from that token,
 * and two fixed pairs taken from lookupNames, are added to it as named objects. Registration
 * through handle(ItemEvent2) binds this handler to each session that raises the event.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

public class SwitchUiMsgHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    private static final char[] key = new char[] {46, 80, 63, 103, 37};

    /**
     * Eight names unmasked at class load. Index 2 is the redirect target. Indexes 7, 4 and 3 name
     * the domain, username and password. Index 6 maps to index 0, which is also the session
     * attribute, and index 1 maps to index 5.
     */
    private static final String[] lookupNames = {
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars(""))
    };


    public void handle(ItemEvent2 evt) {
        Session cn = evt.getItem();
        cn.setAttribute(lookupNames[0], SwitchUiMsg.class);
        cn.bind(SwitchUiMsg.class, this);
    }

    public void handle(SwitchUiMsg msg) {
        // The token is fetched here because the next line invalidates the servlet session; the
        // view below only uses values already read from this object.
        AuthToken auth = msg.getRequestContext().getAuthentication();
        msg.getRequest().getSession().invalidate();
        View view = new RedirectView(lookupNames[2]);
        view.addObject(lookupNames[7], auth.getDomain());
        view.addObject(lookupNames[4], auth.getUsername());
        view.addObject(lookupNames[3], auth.getPassword());
        // These two pairs are fixed for every request; only the three values above depend on the
        // caller.
        view.addObject(lookupNames[6], lookupNames[0]);
        view.addObject(lookupNames[1], lookupNames[5]);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * A one-character string is XORed with key[4] here; longer strings pass through unchanged.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ key[4]);
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants
    private static String decodeChars(char[] chars) {
        // Each position is XORed with its key entry, and the resulting String is interned.
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

}
