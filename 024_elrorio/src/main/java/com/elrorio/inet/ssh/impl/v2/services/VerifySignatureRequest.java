package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class VerifySignatureRequest extends ContextEvent2 {
	private final byte[] data;
	private final byte[] rawSignature;
	private final PublicKey publicKey;

	public VerifySignatureRequest(ConnectionContext session, byte[] data, byte[] rawSignature, PublicKey publicKey) {
		super(session);
		Assert.notNull(data);
		this.data = data;
		Assert.notNull(rawSignature);
		this.rawSignature = rawSignature;
		Assert.notNull(publicKey);
		this.publicKey = publicKey;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getRawSignature() {
		return rawSignature;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}
	
	@Override
	public void setHandled() {
		super.setHandled();
	}
	
	public VerifySignatureRequest fire() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
    }

	@Override
	protected void accept(EventHandler handler) {
		((VerifySignatureRequest.Handler) handler).handle(this);
    }
	
	public interface Handler extends EventHandler {
		void handle(VerifySignatureRequest event);
	}
}
