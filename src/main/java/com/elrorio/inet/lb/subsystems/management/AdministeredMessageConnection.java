package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.inet.loadbalancer.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.TransportAddress;

import java.util.Iterator;

public class AdministeredMessageConnection implements AsyncMessageConnection<ManagementMessage> {

    private final AsyncMessageConnection<ManagementMessage> delegate;
    private Administrator administrator;

    public AdministeredMessageConnection(AsyncMessageConnection<ManagementMessage> delegate) {
        Assert.notNull(delegate);
        this.delegate = delegate;
    }

    public long getCreationTime() {
        return delegate.getCreationTime();
    }

    public TransportAddress getLocalAddress() {
        return delegate.getLocalAddress();
    }

    public TransportAddress getRemoteAddress() {
        return delegate.getRemoteAddress();
    }

    public <T> T getAttribute(Object key) {
        return delegate.getAttribute(key);
    }

    public void setAttribute(Object key, Object value) {
        delegate.setAttribute(key, value);
    }

    public <T> T removeAttribute(Object key) {
        return delegate.removeAttribute(key);
    }

    public Iterator getAttributesIterator() {
        return delegate.getAttributesIterator();
    }

    public boolean isClosed() {
        return delegate.isClosed();
    }

    public void close() {
        delegate.close();
    }

    public void start(Listener<ManagementMessage> listener) throws ConnectionException {
        delegate.start(listener);
    }

    public void stop() {
        delegate.stop();
    }

    public void write(ManagementMessage obj) throws ConnectionException {
        delegate.write(obj);
    }

    public void setAdministrator(Administrator administrator) {
        this.administrator = administrator;
    }

    public Administrator getAdministrator() {
        return administrator;
    }

    public void requireAdministrator() throws NoAdministratorException {
        if (administrator == null) {
            throw new NoAdministratorException();
        }
    }
}
