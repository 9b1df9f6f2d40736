package com.elrorio.inet.lb.subsystems.proxy.http;

import java.util.Map;

public class TimedProxyHandler extends ProxyHandlerBase<RequestHandler> {

    public final long delay;

    private static final String[] labels = {
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")),
        decodeStrings(toXorChars(""))
    };

    public TimedProxyHandler(String startLine, Map<String, String> headers, long delay) {
        super(startLine, headers);
        this.delay = delay;
    }

    @Override
    public void handle(RequestHandler handler, TypedHttpMessage message) throws Exception {
        handler.handleRequest(this, message);
    }

    public void addLong(long n) {
        setHeader(labels[2], ' ' + Long.toString(n));
    }

    @Override
    public String toString() {
        return labels[1] + delay + labels[0] + super.toString();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 117;
        return chars;
    }

    private static String decodeStrings(char[] cArr) {
        // XOR with a repeating five-value key
        for (int i = 0, length = cArr.length; i < length; i++) {
            cArr[i] = (char) (cArr[i] ^ (char) ((i % 5 == 0) ? '@' :
                    (i % 5 == 1) ? 'A' :
                    (i % 5 == 2) ? 'u' :
                    (i % 5 == 3) ? ',' : 'u'));
        }
        return new String(cArr).intern();
    }
}
