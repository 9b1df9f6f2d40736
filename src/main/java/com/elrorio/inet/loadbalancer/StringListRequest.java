/*
 * Gathers names through StringListRequestHandler calls. accept runs the void handler but always
 * returns false. onNotHandled does nothing, so a request with no handler simply keeps an empty
 * list.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

import java.util.Arrays;
import java.util.Collection;

public class StringListRequest implements Request<StringListRequestHandler> {

    private final Collection<String> names;

    public StringListRequest() {
        names = CollectionTools.newLinkedList();
    }

    public String[] getNames() {
        // Copies the names into a fresh array on each call, so changing the result does not alter
        // the stored collection.
        return names.toArray(new String[names.size()]);
    }

    public void addNames(String[] newNames) {
        // Adds every element of the array; unlike addName, the elements are not passed through
        // Assert.notNull.
        names.addAll(Arrays.asList(newNames));
    }

    public void addName(String name) {
        Assert.notNull(name);
        names.add(name);
    }

    @Override
    public boolean accept(StringListRequestHandler handler, EventContext context) throws RequestException {
        try {
            handler.handle(this, context);
            return false;
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    @Override
    public void onNotHandled() {
    }
}
