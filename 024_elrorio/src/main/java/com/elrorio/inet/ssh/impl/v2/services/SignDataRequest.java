package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PrivateKey;

public class SignDataRequest extends ContextEvent2 {
	private final PrivateKey privateKey;
	private final byte[] data;
	private byte[] signature;
	
	public SignDataRequest(ConnectionContext context, PrivateKey key, byte[] data) {
		super(context);
		
		Assert.notNull(key);
		this.privateKey = key;
		Assert.notNull(data);
		this.data = data;
	}
	
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public byte[] getData() {
		return data;
	}
	
	public byte[] getSignature() {
		return signature;
	}
	
	public void setSignature(byte[] signature) {
		Assert.notNull(signature);
		this.signature = signature;
		setHandled();
	}

	public SignDataRequest fire() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((SignDataRequest.Handler) handler).handle(this);		
    }

	public interface Handler extends EventHandler {
		void handle(SignDataRequest event);
	}
}
