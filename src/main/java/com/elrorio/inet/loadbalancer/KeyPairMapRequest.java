/*
 * Lets a KeyPairMapRequestHandler supply a KeyPairMap, after which the request serves as a lookup.
 * findKeyPairRecord returns a record or null, and getKeyPairRecord turns a missing name into a
 * DetailedException. The map must be set before either lookup runs.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;

public class KeyPairMapRequest implements Request<KeyPairMapRequestHandler> {

    private KeyPairMap keyPairs;

    public KeyPairMap getKeyPairs() {
        return keyPairs;
    }

    public void setKeyPairs(KeyPairMap keyPairs) {
        Assert.notNull(keyPairs);
        this.keyPairs = keyPairs;
    }

    public KeyPairRecord findKeyPairRecord(String name) {
        // With no map set yet, keyPairs is null and this call ends in a NullPointerException.
        return keyPairs.get(name);
    }

    public KeyPairRecord getKeyPairRecord(String name) throws DetailedException {
        KeyPairRecord record = findKeyPairRecord(name);
        // Absence is the only case checked; the missing name is passed to DetailedException.
        if (record == null) {
            throw new DetailedException(name);
        }

        return record;
    }

    @Override
    public boolean accept(KeyPairMapRequestHandler handler, EventContext context) throws RequestException {
        try {
            return handler.handle(this, context);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
