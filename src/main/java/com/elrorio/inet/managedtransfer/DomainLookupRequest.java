package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainLookupRequest implements Request<DomainLookupRequestHandler> {

    private static final String[] TEXTS = {
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer(""))
    };
    private final String name;
    private Domain domain;

    public DomainLookupRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(DomainLookupRequestHandler type, EventContext context) throws RequestException {
        type.process(this, context);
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

    @Override
    public String toString() {
        return TEXTS[0] + name + '\'' + TEXTS[1] + domain + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0xa;
                    break;
                case 1:
                    result[B] ^= 0x46;
                    break;
                case 2:
                    result[B] ^= 0x3e;
                    break;
                case 3:
                    result[B] ^= 0xa;
                    break;
                default:
                    result[B] ^= 0x37;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

}
