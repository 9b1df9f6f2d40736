package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class DomainRequest3
        implements Request<DomainRequestHandler2> {

    private final Domain domain;

    public DomainRequest3(Domain domain) {
        Assert.notNull(domain);

        this.domain = domain;
    }

    public boolean accept(DomainRequestHandler2 domainRequestHandler, EventContext context) throws RequestException {
        domainRequestHandler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {

    }

    public Domain getDomain() {
        return domain;
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        return str + domain + '}';
    }




    private static final String str = decode(decodeChars(""));

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 4;
        }
        return arr;
    }

    private static String decode(char[] chars) {
        char[] temp = chars;
        for (int i = 0, s = temp.length; i < s; i++) {
            temp[i] ^= getLetter(i % 5);
        }
        return new String(temp).intern();

    }

    private static char getLetter(int index) {
        switch (index) {
            case 0:
                return 77;
            case 1:
                return (char) 45;
            case 2:
                return 38;
            case 3:
                return (char) 5;
        }
        return (char) 4;
    }




}
