/*
 * Stand-in for the CertificateRequest class of the IAIK crypto library (iaik.pkcs.pkcs10), which no
 * registry serves. Only what the management console and the PKI manager call: a PKCS#10 request,
 * built and signed by Bouncy Castle.
 */
package iaik.pkcs.pkcs10;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * A certificate signing request (PKCS#10) for a public key and subject.
 */
public class CertificateRequest {

	private final PublicKey _publicKey;
	private final Name _subject;
	private PKCS10CertificationRequest _request = null;

	public CertificateRequest(PublicKey publicKey, Name subject) {
		_publicKey = publicKey;
		_subject = subject;
	}

	/**
	 * Signs the request with the private key of the pair.
	 */
	public void sign(AlgorithmID algorithm, PrivateKey privateKey) throws SignatureException {
		try {
			_request = new JcaPKCS10CertificationRequestBuilder(_subject.toX500Name(), _publicKey)
					.build(new JcaContentSignerBuilder(algorithm.getJcaName()).build(privateKey));
		} catch (OperatorCreationException e) {
			throw new SignatureException("Signing failed: " + e, e);
		}
	}

	/**
	 * The DER encoding of the signed request.
	 *
	 * @throws IllegalStateException when the request is not signed yet
	 */
	public byte[] toByteArray() {
		if (_request == null) {
			throw new IllegalStateException("The request is not signed yet");
		}
		try {
			return _request.getEncoded();
		} catch (IOException e) {
			throw new IllegalStateException(e.toString(), e);
		}
	}
}
