package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DomainRequest implements Request<DomainRequestHandler> {

    private final String name;
    private Domain domain;

    public DomainRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(DomainRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public String toString() {
        return strings[1] + name + '\'' + strings[0] + domain + '}';
    }

    private static final int[] MAGIC = new int[]{0x00000001, 0x00000034, 0x00000066, 0x0000007f, 0x0000007a};

    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x0000007a);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (MAGIC[i % 5]));
        }
        return new String(chars).intern();
    }
}
