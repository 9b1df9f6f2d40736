/*
 * Takes a one-time snapshot of an X.509 certificate in the constructor: dates, serial number,
 * version, signature algorithm, key usage flags, SHA-1 and MD5 fingerprints, and issuer and
 * subject split into their name parts. All fields are final, and the getters return the stored
 * values. isValid and willExpired compare against the current time at each call. A failure while
 * computing fingerprints or parsing names prints the stack trace and becomes CertException 5304.
 */
package com.pelvonia.asteria.mc.webapi.security;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Name;
import iaik.utils.RFC2253NameParser;
import iaik.utils.RFC2253NameParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

public class CertificateInformation {
  private final DnInfoWithName _issuer;
  private final DnInfoWithName _subject;
  private final Date _notBefore;
  private final Date _notAfter;
  private final String _serialNumber;
  private final String _fingerPrintSha1;
  private final String _fingerPrintMd5;
  private final String _version;
  private final String _signAlgorithm;

  private final boolean[]  _keyUsage;

  private final boolean _usageDigialSignature;
  private final boolean _usageNonRepudiation;
  private final boolean _usageKeyEncipherment;
  private final boolean _usageDataEncipherment;
  private final boolean _usageKeyAgreement;
  private final boolean _usageKeyCertSign;
  private final boolean _usageCrlSign;
  private final boolean _usageEncipherOnly;
  private final boolean _usageDecipherOnly;

  private final X509Certificate _cert;

  public CertificateInformation(X509Certificate cert) throws CertException {
    _notBefore  = cert.getNotBefore();
    _notAfter   = cert.getNotAfter();
    _serialNumber = cert.getSerialNumber().toString();
    _version = String.valueOf(cert.getVersion());
    _signAlgorithm = cert.getSigAlgName();

    // key usage bit positions as defined in RFC 5280
    _keyUsage = cert.getKeyUsage();
    // The flags read _keyUsage through getKeyUsage, so that assignment must come before them. When
    // the certificate has no key usage extension, getKeyUsage returns null and every flag is
    // false.
    _usageDigialSignature  = getKeyUsage(0);
    _usageNonRepudiation   = getKeyUsage(1);
    _usageKeyEncipherment = getKeyUsage(2);
    _usageDataEncipherment = getKeyUsage(3);
    _usageKeyAgreement = getKeyUsage(4);
    _usageKeyCertSign  = getKeyUsage(5);
    _usageCrlSign = getKeyUsage(6);
    _usageEncipherOnly = getKeyUsage(7);
    _usageDecipherOnly = getKeyUsage(8);

    try {
      byte[] encodedCert = cert.getEncoded();
      // Both fingerprints are computed over the same DER bytes, the whole encoded certificate.
      _fingerPrintSha1 = getFingerPrint(encodedCert, "SHA1");
      _fingerPrintMd5 = getFingerPrint(encodedCert, "MD5");
    }catch(Exception ex) {
      ex.printStackTrace();
      throw new CertException(5304, ex);
    }
    try {
      // Names are read in RFC 2253 form and parsed, so the full name and its parts come from one
      // parse.
      _issuer  = getDnInfoWithName(cert.getIssuerX500Principal());
      _subject = getDnInfoWithName(cert.getSubjectX500Principal());
    }catch(RFC2253NameParserException ex) {
      ex.printStackTrace();
      throw new CertException(5304, ex);
    }
    _cert = cert;
  }

  public String getIssuerName() { return _issuer._name; }
  public DnInfo getIssuerDnInfo() { return _issuer._dnInfo; }
  public String getSubjectName() { return _subject._name; }
  public DnInfo getSubjectDnInfo() { return _subject._dnInfo; }
  public Date getNotBefore() { return _notBefore; }
  public Date getNotAfter() { return _notAfter; }
  public String getFingerPrintMD5() { return _fingerPrintMd5; }
  public String getFingerPrintSHA1() { return _fingerPrintSha1; }
  public String getSerialNumber() { return _serialNumber; }
  public String getSignAlgorithm() { return _signAlgorithm; }
  public boolean isCRLSign() { return _usageCrlSign; }
  public boolean isDataEncipherment() { return _usageDataEncipherment; }
  public boolean isDecipherOnly() { return _usageDecipherOnly; }
  public boolean isDigitalSignature() { return _usageDigialSignature; }
  public boolean isEncipherOnly() { return _usageEncipherOnly; }
  public boolean isKeyAgreement() { return _usageKeyAgreement; }
  public boolean isKeyCertSign() { return _usageKeyCertSign; }
  public boolean isKeyEncipherment() { return _usageKeyEncipherment; }
  public boolean isNonRepudiation() { return _usageNonRepudiation; }
  public String getVersion() { return _version; }
  public X509Certificate getCert() { return _cert; }

  /**
   * Both comparisons are strict, so at exactly the notBefore or notAfter instant the certificate
   * counts as not valid.
   */
  public boolean isValid() {
    Date now = new Date();
    return _notBefore.before(now) && _notAfter.after(now);
  }

  /**
   * True when notAfter falls before now plus daysAfter days. With 30, a certificate that expires
   * in 10 days gives true, and so does one that has already expired; a negative value looks back
   * in time.
   */
  public boolean willExpired(int daysAfter) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    cal.add(Calendar.DATE, daysAfter);
    Date target = cal.getTime();
    return _notAfter.before(target);
  }

  /**
   * A new formatter is made on each call, using the default time zone and locale; a bad pattern
   * throws IllegalArgumentException.
   */
  public String getNotBeforeString(String pattern) {
    return new SimpleDateFormat(pattern).format(_notBefore);
  }

  public String getNotAfterString(String pattern) {
    return new SimpleDateFormat(pattern).format(_notAfter);
  }

  /**
   * False when the certificate has no key usage extension; all the usage flags are then false.
   */
  public boolean isSetKeyUsage() { return _keyUsage != null; }

  private boolean getKeyUsage(int index) {
    return isSetKeyUsage() ? _keyUsage[index] : false;
  }

  /**
   * Each digest byte is read as 0 to 255, written as two lowercase hex digits and followed by a
   * colon, and the last colon is cut off. The bytes 0x0A and 0xFF give "0a:ff"; a 20-byte SHA-1
   * digest gives 59 characters and a 16-byte MD5 digest gives 47.
   */
  private String getFingerPrint(byte[] encodedCert, String algName) throws NoSuchAlgorithmException, IOException {
    final byte[] buf = MessageDigest.getInstance(algName).digest(encodedCert);
    try(ByteArrayInputStream bais = new ByteArrayInputStream(buf)) {
      StringBuilder result = new StringBuilder();
      while(bais.available() > 0) {
        String s = Integer.toHexString(bais.read());
        if (s.length() == 1) {
          result.append('0');
        }
        result.append(s).append(':');
      }
      result.setLength(result.length() - 1);
      return result.toString();
    }
  }

  /**
   * Returns null only when the principal gives no RFC 2253 name; otherwise it returns the full
   * name together with the country, state, locality, organization, unit and common name parts.
   */
  private DnInfoWithName getDnInfoWithName(X500Principal principal) throws RFC2253NameParserException {
    String principalName = principal.getName(X500Principal.RFC2253);
    if(principalName == null) {
      return null;
    }
    RFC2253NameParser nameParser = new RFC2253NameParser(principalName);
    Name nameStructure = nameParser.parse();
    String name = nameStructure.getName();
    String c = nameStructure.getRDN(ObjectID.country);
    String st = nameStructure.getRDN(ObjectID.stateOrProvince);
    String l = nameStructure.getRDN(ObjectID.locality);
    String o = nameStructure.getRDN(ObjectID.organization);
    String ou = nameStructure.getRDN(ObjectID.organizationalUnit);
    String cn = nameStructure.getRDN(ObjectID.commonName);
    return new DnInfoWithName(name, new DnInfo(c, st, l, o, ou, cn));

  }

  /**
   * Keeps the display name and the split parts together, so a single parse supplies both getters
   * of the issuer or of the subject.
   */
  static class DnInfoWithName {
    final String _name;
    final DnInfo _dnInfo;

    DnInfoWithName(String name, DnInfo dnInfo) {
      _name = name;
      _dnInfo = dnInfo;
    }
  }
}
