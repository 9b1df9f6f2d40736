/*
 * Answers RefreshMsg requests by rendering an applet view. Handling an ItemEvent2 sets a session
 * attribute and binds this handler to that session. Each RefreshMsg is then rendered through
 * createAppletView, using the view name at lookupNames[1], and marked handled. Rendering is not
 * inside a try/finally, so if render throws, setHandled is not reached.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RefreshMsgHandler extends AbstractMessageHandler implements RefreshMsg.Handler {

    private static final char[] key = new char[] {48, 104, 5, 3, 73};

    /**
     * Unmasked during static initialization: index 0 is the session attribute name and index 1 is
     * the view name passed to createAppletView.
     */
    private static final String[] lookupNames = {
        decodeChars(encodeChars("")),
        decodeChars(encodeChars(""))
    };


    public void handle(ItemEvent2 evt) {
        Session cn = evt.getItem();
        cn.setAttribute(lookupNames[0], RefreshMsg.class);
        cn.bind(RefreshMsg.class, this);
    }

    public void handle(RefreshMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        createAppletView(lookupNames[1], msg).render(request, response);
        msg.setHandled();
    }

    /**
     * Leaves strings longer than one character as they are; a one-character string gets key[4]
     * XORed in before decodeChars applies key[0].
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
        // Each character is XORed with key[i % 5], and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

}
