package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.vfs.PathResolver;

public class CdupMsg extends CwdMsg {

    // does nothing just wraps CwdMsg with a predefined path
    static private final String name;
    static {
        name = decrypt(toChars(""));
    }

    private static RequestContext addParameters(RequestContext ctx) {
        ctx.setParameter(name, PathResolver.parentDirectory());

        return ctx;
    }

    public CdupMsg(RequestContext rc, ResponseContext rc1) throws Exception {
        super(addParameters(rc), rc1);
    }

    private static char[] toChars(final String x) {
        char[] charx = x.toCharArray();
        if (charx.length < 2) {
            charx[0] ^= ';';
        }
        return charx;
    }

    private static String decrypt(final char[] cx) {
        char[] cx1;
        int len$ = (cx1 = cx).length;
        for (int i = 0 ; i < len$; ++i) {
            cx1[i] ^= (i%5==0) ? 'T' : (i%5==1) ? '-' : (i%5==2) ? '|' : (i%5==3) ? 'x' : ';';
        }
        return new String(cx1).intern();
    }

}
