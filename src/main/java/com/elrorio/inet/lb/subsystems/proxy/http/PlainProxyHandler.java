package com.elrorio.inet.lb.subsystems.proxy.http;

import java.util.Map;

public class PlainProxyHandler extends TypedHttpMessage<ResponseHandler> {

    private static final String banner = decodeStrings(toXorChars(""));

    public PlainProxyHandler(String startLine, Map<String, String> headers) {
        super(startLine, headers);
    }

    @Override
    public void dispatch(ResponseHandler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public String toString() {
        return banner + super.toString();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 28;
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        // XOR with a repeating five-value key
        for (int x = 0, n = chars.length; x < n; ++x) {
            chars[x] ^= (char)((x % 5 == 0) ? 52 : (x % 5 == 1) ? 83 : (x % 5 == 2) ? 76 : (x % 5 == 3) ? 121 : 28);
        }
        return new String(chars).intern();
    }
}
