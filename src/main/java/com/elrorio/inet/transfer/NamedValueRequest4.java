package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedValueRequest4 implements Request<NamedValueRequestHandler> {

    private final String name;
    private final String value;

    public NamedValueRequest4(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(NamedValueRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + value + '\'' + '}';
    }

    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private static char[] decodeChars(String s){ char[] ac = s.toCharArray(); if (ac.length <2) {ac[0] = (char)(ac[0]^0x2e);} return ac;}
    private static String decodeString(char[] ac){ int j=0; for(int i=ac.length; j<i; j++){ char c = ac[j]; switch(j%5){case 0: c=(char)(c^7);break; case 1: c=(char)(c^67);break; case 2: c=(char)(c^103);break; case 3: c=(char)(c^26);break; default: c=(char)(c^46); } ac[j]=c;} return new String(ac).intern(); };
}
