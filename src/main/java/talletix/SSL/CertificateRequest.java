package talletix.SSL;

import talletix.ASN1.ASN1Header;
import talletix.Utils;
import talletix.X500Name;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A class representing a SSL CertificateRequest message.
 */
final class CertificateRequest {

  public static final int rsa_sign = 1;
  public static final int dss_sign = 2;
  public static final int rsa_fixed_dh = 3;
  public static final int dss_fixed_dh = 4;
  public static final int rsa_ephemeral_dh = 5;
  public static final int dss_ephemeral_dh = 6;
  public static final int fortezza_dms = 20;

  private byte[] certTypes;
  private X500Name[] CAs;

  public CertificateRequest() {}

  public X500Name[] cas() {return CAs;}

  public byte[] getCertTypes() {return certTypes;}

  public void input(InputStream in) throws IOException {
    Utils.input24bit(in); // discard the length
    int len = Utils.inputByte(in) & 0xff;
    certTypes = new byte[len];
    Utils.inputByteArray(certTypes, in);
    Vector v = new Vector();
    len = Utils.inputShort(in) & 0xffff;
    while (len > 0) {
      int len2 = Utils.inputShort(in) & 0xffff;
      len -= 2 + len2;
      X500Name name = inputX500Name(in, len2);
      v.addElement(name);
    }

    CAs = new X500Name[v.size()];
    v.toArray(CAs);
  }

  /* 
   * Reads an X500Name, first adding a SEQUENCE header when the peer
   * sent its X500Name into the CAs data without scoping it in another
   * ASN.1 tag.
   *
   * This does not deal with the variation where more than one X500Name
   * is sent without wrapping them all in an ASN1 tag.
   */
  private X500Name inputX500Name
      (InputStream in, int len) throws IOException {

    // Pull the x500Name into a byte array so it can be inspected
    byte[] x500Name = new byte[len];
    Utils.inputByteArray(x500Name, in);
    if (len == 0)
      throw new IOException("Empty X500Name in CertificateRequest");

    // The byte array will later be piped into the X500Name for normal
    // processing so fix up the data with another ASN1 tag if need be.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    if (x500Name[0] != 0x30) {
      ASN1Header header = new ASN1Header();
      header.tagClass = 0;
      header.tag = 16;
      header.method = 1;
      header.bodyLength = len;
      header.output(baos);
    }
    baos.write(x500Name);

    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    X500Name name = new X500Name();
    name.input(bais);
    return name;
  }

}
