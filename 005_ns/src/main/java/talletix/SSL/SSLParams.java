/*
 * Collects the settings one SSL connection uses: the cipher suites offered, the root CA
 * fingerprints accepted, the certificate verifier, client certificates, Diffie-Hellman parameters,
 * session reuse, protocol versions and an RNG. The object is configured through setters and then
 * read by the handshake code; SSLCertificate consults its fingerprints and verifier.
 * setSessionParams also overwrites the cipher suite list, so calling setClientCipherSuites after
 * it undoes that narrowing.
 */
package talletix.SSL;

import talletix.RandomBitsSource;

import java.math.BigInteger;
import java.util.Vector;

/**
 * A class that defines SSL specifications.  User's must instanciate
 * this class, configure it and then pass it in to the actual SSLSocket
 * class.
 */
public final class SSLParams implements Cloneable {

  /**
   * Numeric cipher suite codes usable as entries in the clientCipherSuites array.
   */
  public static final short SSL_NULL_WITH_NULL_NULL = 0;
  public static final short SSL_RSA_EXPORT_WITH_RC4_40_MD5 = 3;
  public static final short SSL_RSA_WITH_RC4_128_MD5 = 4;
  public static final short SSL_RSA_WITH_RC4_128_SHA = 5;

  // Default cipher suite
  protected short clientCipherSuites[] = {
      SSL_RSA_WITH_RC4_128_MD5,
      SSL_RSA_WITH_RC4_128_SHA
  };

  /**
   * Null by default, in which case SSLCertificate.rootCAvalid rejects every chain.
   */
  private byte[][] rootCAfingerprints = null;

  /**
   * Set by the constructor; replacing it through setCertVerifier changes how received certificates
   * are judged.
   */
  SSLCertificateVerifier certVerifier;

  /**
   * Created lazily by addClientCert; null until a certificate is added or a vector is set.
   */
  private Vector clientCerts;

  // Diffie-Hellman params.
  private BigInteger dhModulus = new BigInteger(
      "120643146720241146742674304125842117998143805514448411061865279" +
      "761243058990649481072105630130828388727635875191903594522667236" +
      "243814198374174583764874551505977117158828808948871254284977481" +
      "256982921449561013872693509294426425418748315498252459326106907" +
      "106292694972398318898182271154478282562159489207828934059");

  /**
   * Generator paired with dhModulus; each can be replaced through its setter.
   */
  private BigInteger dhGenerator = BigInteger.valueOf(4);

  /**
   * Session reuse is off unless enabled, while both protocol versions are allowed by default.
   */
  private boolean resumableSessions = false;
  private SessionParams sessionParams;
  private RandomBitsSource rng;
  private boolean allowSSL3 = true, allowTLS1 = true;
  private boolean ignoreUnexpectedEOF = false;


  public SSLParams() {
    certVerifier = new SSLCertificateVerifier();
  }

  public void addClientCert(SSLCertificate cert) {
    if (clientCerts == null) {clientCerts = new Vector();}
    clientCerts.addElement(cert);
  }

  /**
   * Object.clone copies field references only, so the clone shares the cipher suite array,
   * fingerprints, client certificate vector and verifier with the original.
   */
  public Object clone() {
    try { return super.clone(); } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  public boolean getAllowSSL3() {return allowSSL3;}

  public boolean getAllowTLS1() {return allowTLS1;}

  public SSLCertificateVerifier getCertVerifier() {return certVerifier;}

  /**
   * Returns the first client certificate, or null when none were added; an empty vector set
   * through setClientCerts makes elementAt throw instead.
   */
  public SSLCertificate getClientCert() {
    return clientCerts != null ? (SSLCertificate) clientCerts.elementAt(0) : null;
  }

  public Vector getClientCerts() {return clientCerts;}

  /**
   * Allows access to the cipher suite list.
   */
  public short[] getClientCipherSuites() {return clientCipherSuites;}

  public BigInteger getDHGenerator() {return dhGenerator;}

  public BigInteger getDHModulus() {return dhModulus;}

  public boolean getDebug() {return false;}

  public boolean getIgnoreUnexpectedEOF() {return ignoreUnexpectedEOF;}

  public RandomBitsSource getRNG() {return rng;}

  public boolean getResumableSessions() {return resumableSessions;}

  public byte[][] getRootCAFingerprints() {return rootCAfingerprints;}

  public SessionParams getSessionParams() {return sessionParams;}

  public void setAllowSSL3(boolean allowSSL3) {this.allowSSL3 = allowSSL3;}

  public void setAllowTLS1(boolean allowTLS1) {this.allowTLS1 = allowTLS1;}

  public void setCertVerifier(SSLCertificateVerifier certVerifier) {this.certVerifier = certVerifier;}

  public void setClientCerts(Vector clientCerts) {this.clientCerts = clientCerts;}

  /**
   * Set an array giving acceptable client cipher suites.
   */
  public void setClientCipherSuites(short[] clientCipherSuites) {
    this.clientCipherSuites = clientCipherSuites;
  }

  public void setDHGenerator(BigInteger dhGenerator) {this.dhGenerator = dhGenerator;}

  public void setDHModulus(BigInteger dhModulus) {this.dhModulus = dhModulus;}

  public void setDebug(boolean debug) {}

  public void setIgnoreUnexpectedEOF(boolean ignoreUnexpectedEOF) {
    this.ignoreUnexpectedEOF = ignoreUnexpectedEOF;
  }

  public void setRNG(RandomBitsSource rng) {this.rng = rng;}

  public void setResumableSessions(boolean resumableSessions) {
    this.resumableSessions = resumableSessions;
  }

  /**
   * Set root CA fingerprints we will accept when processing SSL certificates
   * presented by servers we are accessing.
   */
  public void setRootCAFingerprints(byte fp[][]) {rootCAfingerprints = fp;}

  /**
   * Narrows the offered cipher suites to the single suite of the given session; a null
   * sessionParams throws here after the field has already been assigned.
   */
  public void setSessionParams(SessionParams sessionParams) {
    this.sessionParams = sessionParams;
    clientCipherSuites = new short[1];
    clientCipherSuites[0] = sessionParams.cipherSuite;
  }
}
