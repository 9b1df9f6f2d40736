/*
 * Holds the certificate chain of an SSL Certificate handshake message, reads it from the wire,
 * writes it back and checks it. input parses each certificate into certificateList and then hands
 * the whole object to the verifier configured in the shared SSLState's params. Any failure sends
 * an alert and aborts the socket. length and output write the same list with 24-bit length
 * prefixes, and rootCAvalid matches the last certificate against configured fingerprints. state
 * must be set before input, verify or the no-argument rootCAvalid are called.
 */
package talletix.SSL;

import talletix.PrivateKey;
import talletix.PublicKey;
import talletix.Utils;
import talletix.X509;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A class representing a SSL Certificate message.
 */
public final class SSLCertificate implements Serializable {

  /**
   * Certificates in chain order: index 0 is the bottom (leaf) and the last element the root. It
   * starts empty, and addCertificate recreates it if setCertificateList left it null.
   */
  public Vector certificateList;
  /**
   * Shared handshake state supplying the socket and params; transient, so it is lost on
   * serialization, and it is null after the public constructor.
   */
  transient SSLState state;
  boolean client;

  /**
   * The optional client certificate private key - null if none.
   */
  public PrivateKey privateKey;

  /**
   * Builds a client-side certificate with no state, so only the building, length and output
   * methods are usable until state is set.
   */
  public SSLCertificate() {
    this(null, true);
  }

  /**
   * Server-side form that keeps the handshake state needed for parsing and verification.
   */
  SSLCertificate(SSLState state) {
    this(state, false);
  }

  SSLCertificate(SSLState state, boolean client) {
    this.state = state;
    this.client = client;
    certificateList = new Vector();
  }

  SSLCertificate(boolean client) {
    this(null, client);
  }

  public void addCertificate(X509 cert) {
    if (certificateList == null) {certificateList = new Vector();}
    certificateList.addElement(cert);
  }

  /**
   * Throws if the list is empty, since elementAt(0) then has no element to return.
   */
  public X509 getBottomCert() {
    return (X509) certificateList.elementAt(0);
  }

  /**
   * Returns the public key for the bottom certificate in the chain
   */
  public PublicKey getPublicKey() {
    return getBottomCert().getPublicKey();
  }

  /**
   * Reads a discarded 24-bit length, then a 24-bit list length, and buffers exactly that many
   * bytes so the loop stops at the list's end.
   */
  public void input(InputStream in) throws IOException {
    Utils.input24bit(in);

    int len = Utils.input24bit(in);
    byte[] data = new byte[len];
    Utils.inputByteArray(data, in);
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    while (bais.available() > 0) {
      // Each entry's own 24-bit length is skipped; the X509 constructor is relied on to consume
      // exactly its encoding from the buffer.
      Utils.input24bit(bais);
      try {
        X509 x509 = new X509(bais);
        certificateList.addElement(x509);
      }
      catch (IOException ioe) { // so the cert doesn't validate if it can't be read
        // A certificate that cannot be parsed aborts the connection with an alert rather than
        // leaving a partial chain.
        state.socket.sendAlert(2, 42);
        state.socket.abort();
        throw new SSLException(ioe.toString());
      }
    }
    // Verification runs only after every certificate has been parsed.
    verify();
  }

  /**
   * Counts the 3-byte list header plus a 3-byte prefix per certificate; for certificates of 500
   * and 700 bytes this gives 3 + 503 + 703 = 1209.
   */
  public int length() {
    int sum = 3; // because of the data length header below
    int n = certificateList.size();
    for (int i = 0; i < n; i++) {
      X509 x509 = (X509) certificateList.elementAt(i);
      sum += 3 + x509.length();
    }
    return sum;
  }

  public void output(OutputStream out) throws IOException {
    // The list length excludes its own header, so the example above writes 1206.
    Utils.output24bit(length() - 3, out);
    int n = certificateList.size();
    for (int i = 0; i < n; i++) {
      X509 x509 = (X509) certificateList.elementAt(i);
      Utils.output24bit(x509.length(), out);
      x509.output(out);
    }
  }

  /**
   * Throws on an empty list, as index size()-1 is then -1.
   */
  public X509 rootCA() {
    // Certificate List are returned by the server
    // in order, leaf first, root last
    return (X509) certificateList.elementAt(certificateList.size() - 1);
  }

  public boolean rootCAvalid() {
    return rootCAvalid(state.params.getRootCAFingerprints());
  }

  /**
   * True only if the last certificate's fingerprint equals one of the given entries; a null array
   * yields false.
   */
  public boolean rootCAvalid(byte fp[][]) {
    if (fp == null) {return false;}
    for (int i = 0; i < fp.length; i++) {
      if (Utils.areEqual(rootCA().getFingerprint(), fp[i]))
      {return true;}
    }
    return false;
  }

  public void setCertificateList(Vector certificateList) {
    this.certificateList = certificateList;
  }

  public void setPrivateKey(PrivateKey privateKey) {
    this.privateKey = privateKey;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer
        (String.valueOf(certificateList.size()) + " certificate(s)" +
            (certificateList.size() > 0 ? ":\n" : ""));

    Enumeration elements = certificateList.elements();
    while (elements.hasMoreElements()) {
      X509 x509 = (X509) elements.nextElement();
      sb.append(Utils.toHexString(x509.toBytes()) + "\n");
      sb.append("  " + x509 + "\n");
    }
    return sb.toString();
  }

  public void verify() throws IOException {

    // Maps the verifier's result code: 0 returns normally, while 1 to 4 and any other value each
    // send their own alert, abort the socket and throw SSLException.
    switch (state.params.certVerifier.verifyCertificate(true, this, state.socket)) {

      case 1 :
        state.socket.sendAlert(2, 42);
        state.socket.abort();
        throw new SSLException("Certificate is invalid");

      case 2 :
        state.socket.sendAlert(2, 43);
        state.socket.abort();
        throw new SSLException("Certificate is unsupported");

      case 3 :
        state.socket.sendAlert(2, 44);
        state.socket.abort();
        throw new SSLException("Certificate has been revoked");

      case 4 :
        state.socket.sendAlert(2, 45);
        state.socket.abort();
        throw new SSLException("Certificate has expired");

      case 0 :
        return;

      default :
        state.socket.sendAlert(2, 46);
        state.socket.abort();
        throw new SSLException("Unknown error processing certificate");
    }
  }

}
