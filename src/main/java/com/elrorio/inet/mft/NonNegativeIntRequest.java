package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class NonNegativeIntRequest implements Request<NonNegativeIntRequestHandler> {

    private final int value;

    public NonNegativeIntRequest(int value) {
        Assert.greaterOrEqual(value, 0L, decodedText);
        this.value = value;
    }

    public boolean accept(NonNegativeIntRequestHandler handler, EventContext context) throws RequestException {
        handler.handleNonNegativeIntRequest(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public int getValue() {
        return value;
    }

    private static final String decodedText = xorDecode(toXorChars(""));
    private static char[] toXorChars(String in) {
        char[] x = in.toCharArray();
        if (x.length < 2) x[0] ^= '0';
        return x;
    }
    private static String xorDecode(char[] x) {
        for (int i = 0, n = x.length; i < n; ++i) {
            x[i] ^= (int) "n=Kc0".charAt(i % 5);
        }
        return new String(x).intern();
    }
}
