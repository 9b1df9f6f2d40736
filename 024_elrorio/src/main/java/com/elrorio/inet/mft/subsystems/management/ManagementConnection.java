package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.TransportAddress;

import java.util.Iterator;

public class ManagementConnection implements AsyncMessageConnection<Message> {

	private final AsyncMessageConnection<Message> base;

	private boolean authenticated;

	public ManagementConnection(AsyncMessageConnection<Message> base) {
		Assert.notNull(base);
		
		this.base = base;
	}
	
	public long getCreationTime() {
		return base.getCreationTime();	
	}

	public TransportAddress getLocalAddress() {
		return base.getLocalAddress();
	}

	public TransportAddress getRemoteAddress() {
		return base.getRemoteAddress();
	}

	public <T> T getAttribute(Object key) {
		return base.getAttribute(key);
	}

	public void setAttribute(Object key, Object value) {
		base.setAttribute(key, value);
	}

	public <T> T removeAttribute(Object key) {
		return base.removeAttribute(key);
	}

	public Iterator getAttributesIterator() {
		return base.getAttributesIterator();
	}

	public boolean isClosed() {
		return base.isClosed();
	}

	public void close() {
		base.close();
	}

	public void start(Listener<Message> listener) throws ConnectionException {
		base.start(listener);
	}

	public void stop()  {
		base.stop();
	}

	public void write(Message message) throws ConnectionException {
		base.write(message);
	}

	public AsyncMessageConnection<Message> getBase() {
		return base;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public void assertAuthenticated() throws NotAuthenticatedException {
		if (!authenticated) {
			throw new NotAuthenticatedException();
		}
	}

	public static class NotAuthenticatedException extends Exception {

	}
}
