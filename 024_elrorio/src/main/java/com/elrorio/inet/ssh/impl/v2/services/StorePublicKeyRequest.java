package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class StorePublicKeyRequest extends ContextEvent2 {
	private final PublicKey publicKey;
	private byte[] keyData;
	
	public StorePublicKeyRequest(ConnectionContext context, PublicKey key) {
		super(context);
		
		Assert.notNull(key);
		publicKey = key;
	}
	
	public PublicKey getPublicKey() {
		return publicKey;
	}

	public byte[] getKeyData() {
		return keyData;
	}
	
	public void setKeyData(byte[] keyData) {
		Assert.notNull(keyData);
		this.keyData = keyData;
		setHandled();
	}

	public StorePublicKeyRequest fire() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
    }

	@Override
	protected void accept(EventHandler handler) {
		((StorePublicKeyRequest.Handler) handler).handle(this);
	}

	public interface Handler extends EventHandler {
		void handle(StorePublicKeyRequest event);
	}
}
