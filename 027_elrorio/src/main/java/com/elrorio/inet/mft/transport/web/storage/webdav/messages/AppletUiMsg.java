/*
 * Message for the applet interface. It passes both contexts to WebMsg, reports a fixed name built
 * at class load, and adds no parameter text. On dispatch it calls handle(this) on the receiving
 * handler.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AppletUiMsg extends WebMsg {

    private static final String name = decrypt(encodedToChars(""));

    public AppletUiMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * Double dispatch: the handler is cast to Handler, so any other EventHandler throws
     * ClassCastException here.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] encodedToChars(String s) {
        final char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= (char) ((byte) 79);
        }
        return ret;
    }

    /**
     * XORs each char by index modulo 5 and returns the interned string kept as the name.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ((byte) (i % 5 == 0 ? 7 : ((i % 5) == 1 ? 85 : ((i % 5) == 2 ? 48 : ((i % 5) == 3 ? 50 : 79)))));
        }
        return new String(chars).intern();
    }
}
