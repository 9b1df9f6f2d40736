/*
 * Stand-in for the AlgorithmID class of the IAIK crypto library (iaik.asn1.structures), which no
 * registry serves. Only the signature algorithms the management console and the PKI manager use,
 * each with the JDK name its signing hands on to.
 */
package iaik.asn1.structures;

/**
 * A signature algorithm.
 */
public class AlgorithmID {

	public static final AlgorithmID sha256WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.11", "SHA256withRSA");
	public static final AlgorithmID sha1WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.5", "SHA1withRSA");
	public static final AlgorithmID md5WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.4", "MD5withRSA");

	private final String _oid;
	private final String _jcaName;

	private AlgorithmID(String oid, String jcaName) {
		_oid = oid;
		_jcaName = jcaName;
	}

	/**
	 * The dotted object identifier.
	 */
	public String getAlgorithmOID() {
		return _oid;
	}

	/**
	 * The JDK's name of the algorithm, e.g. "SHA256withRSA".
	 */
	public String getJcaName() {
		return _jcaName;
	}

	@Override
	public String toString() {
		return _jcaName;
	}
}
