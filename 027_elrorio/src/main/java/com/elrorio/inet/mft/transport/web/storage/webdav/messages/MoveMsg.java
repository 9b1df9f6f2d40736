/*
 * Message carried to a handler. Both contexts go to WebDavMsg, and its Exception is not caught.
 * getName returns a constant built at class load, and accept dispatches to a Handler through
 * handle(this).
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class MoveMsg extends WebDavMsg {

    private static final String name = decrypt(encodedToChars(""));

    public MoveMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The cast to Handler picks the overload for this message; a mismatched EventHandler raises
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] encodedToChars(String s) {
        final char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= (char) ((byte) 15);
        }
        return ret;
    }

    /**
     * Chars are XORed in place with keys cycling by index modulo 5; the interned string is the
     * name.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ((byte) (i % 5 == 0 ? 65 : ((i % 5) == 1 ? 19 : ((i % 5) == 2 ? 44 : ((i % 5) == 3 ? 21 : 15)))));
        }
        return new String(chars).intern();
    }
}
