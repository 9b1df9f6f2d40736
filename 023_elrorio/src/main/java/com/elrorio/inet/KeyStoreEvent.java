package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.security.PublicKey;
import java.security.cert.Certificate;

public class KeyStoreEvent extends AbstractEvent {

	private CertificateMap certificates;
	private PublicKeyMap publicKeys;

	public KeyStoreEvent(EventContext context) {
		super(context);
	}

	public CertificateMap getCertificateMap() {
		return certificates;
	}

	public PublicKeyMap getPublicKeyMap() {
		return publicKeys;
	}

	public Certificate[] getCertificateChain() {
		if (certificates == null) {
			return new Certificate[0];
		}

		final String[] k = certificates.getAliases();
		final Certificate[] c = new Certificate[k.length];

		for (int i = 0; i < c.length; i++) {
			c[i] = certificates.get(k[i]).getCertificate();
		}

		return c;
	}

	public PublicKey findPublicKey(String alias) {
		if (certificates != null && certificates.contains(alias)) {
			return certificates.get(alias).getPublicKey();
		} else if (publicKeys != null && publicKeys.contains(alias)) {
			return publicKeys.get(alias).getKey();
		} else {
			return null;
		}
	}

	public PublicKeyRecord findPublicKeyRecord(String alias) {
		if (certificates != null && certificates.contains(alias)) {
			final CertificateRecord certificate = certificates.get(alias);

			return new PublicKeyRecord(certificate.getPublicKey(), certificate.getCreationDate());
		} else if (publicKeys != null && publicKeys.contains(alias)) {
			return publicKeys.get(alias);
		} else {
			return null;
		}
	}


	public void setKeys(CertificateMap certificates, PublicKeyMap publicKeys) {
		this.certificates = certificates;
		this.publicKeys = publicKeys;

		setHandled();
	}

	public KeyStoreEvent dispatch() {
		iterateHandlers();
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((KeyStoreEventHandler) handler).handle(this);
	}
}
