package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.vfs.PathUtils;

public class CdupMsg extends CwdMsg {


    private static final String paramName = decodeText(prepareKey(""));

    private static RequestContext addParameters(RequestContext context) {
        context.setParameter(paramName, PathUtils.parentDirectory());
        return context;
    }

    public CdupMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(addParameters(context), responseContext);
    }

    // de-obfuscate $text
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x4C/*L*/: 
                        i % 5 == 1 ? 0x14:
                        i % 5 == 2 ? 0x39/*9*/: 
                        i % 5 == 3 ? 0x18:
                        /*default:*/          0x2a ;
        }
        return new String(chars).intern();
    }
}
