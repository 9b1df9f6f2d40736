package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DomainRemoveRequest implements Request<ManagerRequestHandler> {

    private final Domain domain;

    public DomainRemoveRequest(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    @Override
    public boolean accept(ManagerRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handleManagerRequest(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Domain getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return string + domain + '}';
    }

    private static final int[] MAGIC = new int[]{0x00000002, 0x0000007c, 0x00000050, 0x00000066, 0x00000001};

    private static final String string = decodeString(decodeChars(""));

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x00000001);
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
