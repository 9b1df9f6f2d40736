/*
 * Message carried to a handler. Construction hands both contexts to WebDavMsg and propagates its
 * Exception. getName returns a constant built at class load, and accept invokes the Handler's
 * handle(this).
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class HeadMsg extends WebDavMsg {

    private static final String name = decrypt(encodedToChars(""));

    public HeadMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Double dispatch through a cast to Handler; passing another EventHandler type throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] encodedToChars(String s) {
        final char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= (char) ((byte) 74);
        }
        return ret;
    }

    /**
     * Each char is XORed by a key chosen from its index modulo 5, then the string is interned.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ((byte) (i % 5 == 0 ? 80 : ((i % 5) == 1 ? 109 : ((i % 5) == 2 ? 81 : ((i % 5) == 3 ? 114 : 74)))));
        }
        return new String(chars).intern();
    }
}
