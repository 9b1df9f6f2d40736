/*
 * Message carrying a certificate map, a public key map, a key pair map and a PGP keystore, each
 * required to be non-null by the constructor. KeystoreMsg$Assembler reads these through the
 * getters when storing and passes decoded values to the constructor when restoring. Its parameter
 * string holds only a fixed prefix and the id, none of the maps.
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
    private static final String[] strings = new String[]{decodeString(decodeChars("")),decodeString(decodeChars(""))};

    /**
     * Each argument is checked with Assert.notNull just before it is stored.
     */
    public KeystoreMsg(Session owner, long id, CertificateMap certificates, PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeys) {
        super(owner, id);
        Assert.notNull(certificates);
        this.certificates = certificates;
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
        Assert.notNull(keyPairs);
        this.keyPairs = keyPairs;
        Assert.notNull(pgpKeys);
        this.pgpKeys = pgpKeys;
    }

    /**
     * Returns the stored map itself, not a copy; the same holds for the other getters.
     */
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
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1]+id;
    }

    /**
     * The handler must implement KeystoreMsg.Handler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length >= 2) {
			return c;
		}
		c[0] ^= 0x78;
		return c;
	}

	/**
	 * XORs each char in place with one of five constants chosen by index modulo 5 and returns the
	 * interned result.
	 */
	private static String decodeString(char[] c) {
		int i, j;
		char k;
		for (i = 0, j = c.length; j>i; ++i) {
			k = c[i];
			switch (i%5) {
				case 0: k ^= 0x49;
					break;
				case 1: k ^= 0x57;
					break;
				case 2: k ^= 0x76;
					break;
				case 3: k ^= 0x36;
					break;
				default: k ^= 0x78;
			}
			c[i] = k;
		}
		return new String(c).intern();
	}

    public interface Handler extends EventHandler {
        void handle(KeystoreMsg event);
    }
}
