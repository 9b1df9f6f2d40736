/*
 * Converts a KeystoreMsg to and from bytes for message type 14. store encodes four parts in a
 * fixed order: certificates, public keys, key pairs, then the PGP keystore. Each part is encoded
 * into a reused in-memory buffer and handed to BytesIo.write as one blob. restore reads the four
 * blobs back in the same order and decodes each from its own byte stream. Because of this, no
 * decoder can read past its own part into the next one, and the two methods must keep their order
 * in step.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapAssembler;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapAssembler;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyMapAssembler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KeystoreMsg$Assembler implements ManagerMsgAssembler {
	public int getMessageType() {
		// This type code ties the wire format to KeystoreMsg, so the sending and receiving sides
		// must agree on it.
		return 14;
	}

	public Class getMessageClass() {
		return KeystoreMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream out) throws IOException {
		KeystoreMsg keystoreMsg = (KeystoreMsg)msg;

		CertificateMap certificates = ((KeystoreMsg) msg).getCertificates();
		// One buffer serves all four parts; the reset() before each later part stops bytes of the
		// earlier parts from being sent again inside the next blob.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		CertificateMapAssembler.write(certificates, buffer);
		BytesIo.write(buffer.toByteArray(), out);

		buffer.reset();
		PublicKeyMap publicKeys = keystoreMsg.getPublicKeys();
		PublicKeyMapAssembler.write(publicKeys, buffer);
		BytesIo.write(buffer.toByteArray(), out);

		buffer.reset();
		KeyPairMap keyPairs = keystoreMsg.getKeyPairs();
		KeyPairMapAssembler.write(keyPairs, buffer);
		BytesIo.write(buffer.toByteArray(), out);

		buffer.reset();
		PgpKeystore pgpKeys = keystoreMsg.getPgpKeys();
		pgpKeys.store(buffer);
		BytesIo.write(buffer.toByteArray(), out);
	}

	public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
		// All four blobs are read before any is decoded, in the order store wrote them; swapping
		// two reads would hand a part to the wrong decoder.
		byte[] certificates = BytesIo.read(in);	
		byte[] publicKeys = BytesIo.read(in);
		byte[] keyPairs = BytesIo.read(in);
		byte[] pgpKeys = BytesIo.read(in);

		return new KeystoreMsg(session, id,
			CertificateMapAssembler.read(new ByteArrayInputStream(certificates)),
			PublicKeyMapAssembler.read(new ByteArrayInputStream(publicKeys)),
			KeyPairMapAssembler.read(new ByteArrayInputStream(keyPairs)),
			PgpKeystore.load(new ByteArrayInputStream(pgpKeys))
		);
	}
}
