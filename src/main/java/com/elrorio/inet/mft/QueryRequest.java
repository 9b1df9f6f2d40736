package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Collection;

public class QueryRequest implements Request<QueryRequestHandler> {

    private final String first;
    private final String second;
    private final String third;
    private final VisitableRef visitable;

    private Collection<String> results;

    public QueryRequest(String first, String second, String third, VisitableRef visitable) {
        Assert.notNull(first);
        this.first = first;
        Assert.notNull(second);
        this.second = second;
        this.third = third;

        Assert.notNull(visitable);
        this.visitable = visitable;
    }

    public boolean accept(QueryRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public VisitableRef getVisitable() {
        return visitable;
    }

    public Collection<String> getResults() {
        return results;
    }

    public void setResults(Collection<String> results) {
        Assert.notNull(results);
        this.results = results;
    }

    private static final String[] labels = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    @Override
    public String toString() {
        boolean flag = ServiceException.flag;
        String s = labels[1] + first + '\'' + labels[2] + second + '\'' + labels[4] + third + '\'' + labels[0] + visitable + labels[3] + results + '}';
        if (flag) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
        return s;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 48;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; charsLength > i; i++) {
            chars[i] ^= i % 5 == 0 ? 53 : i % 5 == 1 ? 122 : i % 5 == 2 ? 7 : i % 5 == 3 ? 3 : 48;
        }
        return new String(chars).intern();
    }
}
