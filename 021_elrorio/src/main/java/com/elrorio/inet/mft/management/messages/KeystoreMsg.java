/*
 * Holds a certificate map, a public key map, a key pair map and a PGP keystore as one immutable
 * manager message, tied to a session and id. The constructor rejects a null for any of the four
 * parts, so the getters never hand null to KeystoreMsg$Assembler. Handlers receive the message
 * through accept, which dispatches to KeystoreMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeystoreMsg extends ManagerMsg {
	private final CertificateMap certificates;
	private final PublicKeyMap publicKeys;
	private final KeyPairMap keyPairs;
	private final PgpKeystore pgpKeys;

	public KeystoreMsg(Session session, long id, CertificateMap certificates, PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeys) {
		super(session, id);
		// Each part is checked before it is assigned, so a null fails at construction rather than
		// later during serialization.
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
		// The name and the parameter prefix are both taken from the strings table, which is filled
		// once when the class loads.
		return strings[1];
	}

	@Override
	public String getParametersString() {
		return strings[0] + id;
	}

	/**
	 * The handler passed here must implement KeystoreMsg.Handler; any other EventHandler makes the
	 * cast throw ClassCastException.
	 */
	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	// masked string constants
	private static final String[] strings = {
		decodeString(toKeyedChars("")),
		decodeString(toKeyedChars(""))
	};

	private static char[] toKeyedChars(String s) {
		char[] result = s.toCharArray();

		if (result.length < 2) {
			result[0] ^= (char) 'W';
		}

		return result;
	}

	private static String decodeString(char[] s) {
		// Each char is XORed with key(index), and the key cycles every five positions; the result
		// is interned so that equal strings share one instance.
		for (int index = 0, length = s.length; index < length; index++) {
			s[index] ^= key(index);
		}

		return new String(s).intern();
	}

	private static char key(int index) {
		return (char) new int[] { 0x07, '}', 0x2c, 0x28, 'W' }[index % 5];
	}

	/**
	 * Callback for code that reacts to a KeystoreMsg delivered through accept.
	 */
	public interface Handler extends EventHandler {
		void handle(KeystoreMsg event);
	}
}
