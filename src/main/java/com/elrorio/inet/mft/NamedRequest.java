package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class NamedRequest implements Request<NamedRequestHandler> {

    private final String name;

    public NamedRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(NamedRequestHandler namedRequestHandler, EventContext eventContext) throws RequestException {
        namedRequestHandler.handle(this, eventContext);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return text + name + '\'' + '}';
    }
    private static final String text = xorDecode(toXorChars(""));

    private static char[] toXorChars(String target) {
        char[] chrs = target.toCharArray();
        if (chrs.length < 2)
            chrs[0] ^= 17;
        return chrs;
    }

    private static String xorDecode(char[] chrs) {
        for (int i = 0, chrsLength = chrs.length; i < chrsLength; i++)
            chrs[i] ^= (char) (i % 5 == 0 ? 78 : (i % 5 == 1 ? 86 : (i % 5 == 2 ? 67 : (i % 5 == 3 ? 64 : 17))));
        return new String(chrs).intern();
    }
}
