package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringPairRequest implements Request<AccountTemplateServiceFactoryListener> {

    private final String name;
    private final String value;

    public StringPairRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(AccountTemplateServiceFactoryListener handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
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
    private static final String[] strings = new String[]{
        StringPairRequest.decryptString(StringPairRequest.toXorChars("")),
        StringPairRequest.decryptString(StringPairRequest.toXorChars(""))
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0xf;
        return chars;
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decryptString(char[] ca) {
        int i = 0;
        for (int n = ca.length; n > i; i++) {
            ca[i] = (char) (ca[i] ^ (char) (i % 5 == 0 ? 106 : i % 5 == 1 ? 22 : i % 5 == 2 ? 12 : i % 5 == 3 ? 113 : 15));
        }
        return new String(ca).intern();
    }
}
