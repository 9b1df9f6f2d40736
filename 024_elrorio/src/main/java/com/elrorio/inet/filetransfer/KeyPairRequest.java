package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.keystore.KeyPairRecord;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class KeyPairRequest implements Request<ProcessRequestHandler2> {

	private final String name;
	private KeyPairRecord keyPairRecord;

	public KeyPairRequest(String name) {
		this.name = name;
	}

	public boolean accept(ProcessRequestHandler2 processRequestHandler2, EventContext context) throws Request.RequestException {
		processRequestHandler2.process(this, context);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getName() {
		return this.name;
	}

	public PublicKey getPublicKey() {
		return this.keyPairRecord.getPublic();
	}

	public PrivateKey getPrivateKey() {
		return this.keyPairRecord.getPrivate();
	}

	public KeyPair getKeyPair() {
		return this.keyPairRecord.getKeyPair();
	}

	public Certificate[] getCertificates() {
		return this.keyPairRecord.getCertificates();
	}

	public KeyPairRecord getKeyPairRecord() {
		return this.keyPairRecord;
	}

	public void setKeyPairRecord(KeyPairRecord keyPairRecord) {
		Assert.notNull(keyPairRecord);
		this.keyPairRecord = keyPairRecord;
	}
}
