/*
 * Message carried to a handler. Both contexts pass to WebDavMsg, which may throw. getName reports
 * a name built once at class load, and accept dispatches to handle(this) on a Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class GetMsg extends WebDavMsg {

    private static final String name = decrypt(encodedToChars(""));

    public GetMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The handler must be a Handler; otherwise the cast throws ClassCastException before any
     * handling starts.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] encodedToChars(String s) {
        final char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= (char) ((byte) 82);
        }
        return ret;
    }

    /**
     * Index modulo 5 picks the XOR key for each char; the interned result is the name.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ((byte) (i % 5 == 0 ? 80 : ((i % 5) == 1 ? 69 : ((i % 5) == 2 ? 115 : ((i % 5) == 3 ? 82 : 82)))));
        }
        return new String(chars).intern();
    }
}
