package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class SetKeystoreMsg extends ManagerMsg {

	private final CertificateMap certificates;
	private final PublicKeyMap publicKeys;
	private final KeyPairMap keyPairs;
	private final PgpKeystore pgpKeys;

	private final static String[] labels = new String[]{decode(toChars("")), decode(toChars(""))};

	public static SetKeystoreMsg createOutgoing(Session connection, CertificateMap certificates,
			PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeys) {
		return new SetKeystoreMsg(connection, new GetIdRequest(connection).fire().getId(), certificates, publicKeys,
				keyPairs, pgpKeys);
	}

	public SetKeystoreMsg(Session connection, long id, CertificateMap certificates, PublicKeyMap publicKeys,
			KeyPairMap keyPairs, PgpKeystore pgpKeys) {
		super(connection, id);

		Assert.notNull(certificates);
		this.certificates = certificates;

		Assert.notNull(publicKeys);
		this.publicKeys = publicKeys;

		Assert.notNull(keyPairs);
		this.keyPairs = keyPairs;

		Assert.notNull(pgpKeys);
		this.pgpKeys = pgpKeys;
	}

	public CertificateMap getCertificates() {
		return certificates;
	}

	public PublicKeyMap getPublicKeys() {
		return publicKeys;
	}

	public KeyPairMap getKeyPairs() {
		return keyPairs;
	}

	public PgpKeystore getPgpKeys() {
		return pgpKeys;
	}

	@Override
	public String getName() {
		return labels[0];
	}

	@Override
	public String getParametersString() {
		return labels[1] + id;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((SetKeystoreMsg$Handler) eventHandler).handle(this);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x72;
		}
		return chars;
	}

	// Unmasks a string constant with a repeating five-value XOR key.
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 122;
					break;
				default:
					mask = 114;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}
}
