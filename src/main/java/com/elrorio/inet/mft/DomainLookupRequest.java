package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DomainLookupRequest implements Request<DomainEventListener> {

    private final String name;
    private Domain domain;

    public DomainLookupRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(DomainEventListener domainEventListener, EventContext eventContext) throws RequestException {
        domainEventListener.handle(this, eventContext);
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
        return strings[1] + name + '\'' + strings[0] + domain + '}';
    }

    private static final String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String target) {
        char[] chrs = target.toCharArray();
        if (chrs.length < 2)
            chrs[0] ^= 29;
        return chrs;
    }

    private static String xorDecode(char[] chrs) {
        for (int i = 0, chrsLength = chrs.length; i < chrsLength; i++)
            chrs[i] ^= (char) (i % 5 == 0 ? 66 : (i % 5 == 1 ? 94 : (i % 5 == 2 ? 76 : (i % 5 == 3 ? 3 : 29))));
        return new String(chrs).intern();
    }
}
