/*
 * Stand-in for the X509Certificate class of the IAIK crypto library (iaik.x509), which no registry
 * serves. Only what the management console and the PKI manager call: read a certificate from its
 * encoding, or build and sign one (handed on to Bouncy Castle's certificate builder); everything
 * else is answered by the JDK certificate it then holds.
 */
package iaik.x509;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.utils.RFC2253NameParser;
import iaik.utils.RFC2253NameParserException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * An X.509 certificate. One made with the no-argument constructor is filled with the setters and
 * becomes usable when signed.
 */
public class X509Certificate extends java.security.cert.X509Certificate {
	private static final long serialVersionUID = 1L;

	private java.security.cert.X509Certificate _cert = null;

	private BigInteger _serialNumber;
	private Name _subject;
	private Name _issuer;
	private PublicKey _publicKey;
	private Date _notBefore;
	private Date _notAfter;

	/**
	 * An empty certificate to be filled and signed.
	 */
	public X509Certificate() {
	}

	/**
	 * The certificate of the DER encoding.
	 */
	public X509Certificate(byte[] encoded) throws CertificateException {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		_cert = (java.security.cert.X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded));
	}

	public void setSerialNumber(BigInteger serialNumber) {
		_serialNumber = serialNumber;
	}

	public void setSubjectDN(Principal subject) {
		_subject = toName(subject);
	}

	public void setIssuerDN(Principal issuer) {
		_issuer = toName(issuer);
	}

	public void setPublicKey(PublicKey publicKey) {
		_publicKey = publicKey;
	}

	public void setValidNotBefore(Date notBefore) {
		_notBefore = notBefore;
	}

	public void setValidNotAfter(Date notAfter) {
		_notAfter = notAfter;
	}

	/**
	 * Signs the fields set with the issuer's key; the certificate is then complete.
	 *
	 * @throws CertificateException when a field is missing or the signing fails
	 */
	public void sign(AlgorithmID algorithm, PrivateKey issuerKey) throws CertificateException {
		if (_serialNumber == null || _subject == null || _issuer == null || _publicKey == null || _notBefore == null
				|| _notAfter == null) {
			throw new CertificateException("Serial number, subject, issuer, public key and validity must be set before signing");
		}
		try {
			JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(_issuer.toX500Name(), _serialNumber,
					_notBefore, _notAfter, _subject.toX500Name(), _publicKey);
			ContentSigner signer = new JcaContentSignerBuilder(algorithm.getJcaName()).build(issuerKey);
			_cert = new JcaX509CertificateConverter().getCertificate(builder.build(signer));
		} catch (CertificateException e) {
			throw e;
		} catch (Exception e) {
			throw new CertificateException("Signing failed: " + e, e);
		}
	}

	private java.security.cert.X509Certificate cert() {
		if (_cert == null) {
			throw new IllegalStateException("The certificate is not signed yet");
		}
		return _cert;
	}

	private static Name toName(Principal principal) {
		if (principal == null || principal instanceof Name) {
			return (Name) principal;
		}
		String text = (principal instanceof X500Principal) ? ((X500Principal) principal).getName(X500Principal.RFC2253)
				: principal.getName();
		try {
			return new RFC2253NameParser(text).parse();
		} catch (RFC2253NameParserException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * The subject as a Name.
	 */
	@Override
	public Principal getSubjectDN() {
		return _cert == null ? _subject : toName(_cert.getSubjectX500Principal());
	}

	/**
	 * The issuer as a Name.
	 */
	@Override
	public Principal getIssuerDN() {
		return _cert == null ? _issuer : toName(_cert.getIssuerX500Principal());
	}

	@Override
	public BigInteger getSerialNumber() {
		return _cert == null ? _serialNumber : _cert.getSerialNumber();
	}

	@Override
	public Date getNotBefore() {
		return _cert == null ? _notBefore : _cert.getNotBefore();
	}

	@Override
	public Date getNotAfter() {
		return _cert == null ? _notAfter : _cert.getNotAfter();
	}

	@Override
	public PublicKey getPublicKey() {
		return _cert == null ? _publicKey : _cert.getPublicKey();
	}

	@Override
	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		cert().checkValidity();
	}

	@Override
	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		cert().checkValidity(date);
	}

	@Override
	public int getVersion() {
		return cert().getVersion();
	}

	@Override
	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return cert().getTBSCertificate();
	}

	@Override
	public byte[] getSignature() {
		return cert().getSignature();
	}

	@Override
	public String getSigAlgName() {
		return cert().getSigAlgName();
	}

	@Override
	public String getSigAlgOID() {
		return cert().getSigAlgOID();
	}

	@Override
	public byte[] getSigAlgParams() {
		return cert().getSigAlgParams();
	}

	@Override
	public boolean[] getIssuerUniqueID() {
		return cert().getIssuerUniqueID();
	}

	@Override
	public boolean[] getSubjectUniqueID() {
		return cert().getSubjectUniqueID();
	}

	@Override
	public boolean[] getKeyUsage() {
		return cert().getKeyUsage();
	}

	@Override
	public int getBasicConstraints() {
		return cert().getBasicConstraints();
	}

	@Override
	public byte[] getEncoded() throws CertificateEncodingException {
		return cert().getEncoded();
	}

	@Override
	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		cert().verify(key);
	}

	@Override
	public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		cert().verify(key, sigProvider);
	}

	@Override
	public String toString() {
		return _cert == null ? "unsigned certificate of " + _subject : _cert.toString();
	}

	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return cert().hasUnsupportedCriticalExtension();
	}

	@Override
	public Set<String> getCriticalExtensionOIDs() {
		return cert().getCriticalExtensionOIDs();
	}

	@Override
	public Set<String> getNonCriticalExtensionOIDs() {
		return cert().getNonCriticalExtensionOIDs();
	}

	@Override
	public byte[] getExtensionValue(String oid) {
		return cert().getExtensionValue(oid);
	}
}
