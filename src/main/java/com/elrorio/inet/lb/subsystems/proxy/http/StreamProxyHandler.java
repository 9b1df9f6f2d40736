package com.elrorio.inet.lb.subsystems.proxy.http;

import java.util.Map;

public class StreamProxyHandler extends ProxyHandlerBase<RequestHandler2> {

    private static final String banner = decodeStrings(toXorChars(""));

    public StreamProxyHandler(String startLine, Map<String, String> headers) {
        super(startLine, headers);
    }

    @Override
    public void handle(RequestHandler2 handler, TypedHttpMessage message) throws Exception {
        handler.handleRequest(this, message);
    }

    @Override
    public String toString() {
        return banner + super.toString();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 12;
        return chars;
    }

    private static String decodeStrings(char[] cArr) {
        for (int i = 0, length = cArr.length; i < length; i++) {
            char xorValue = (i % 5 == 0) ? 'f' : (i % 5 == 1) ? '\t' : (i % 5 == 2) ? 'g' : (i % 5 == 3) ? '[' : '\f';
            cArr[i] = (char) (cArr[i] ^ xorValue);
        }
        return new String(cArr).intern();
    }
}
