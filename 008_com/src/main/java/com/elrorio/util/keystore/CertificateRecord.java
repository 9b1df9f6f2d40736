package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

public class CertificateRecord {

  //~ Instance fields --------------------------------------------------------------------------------------------------

  private Certificate certificate;
  private Date creationDate;

  //~ Constructors -----------------------------------------------------------------------------------------------------

  public CertificateRecord(Certificate certificate, Date creationDate) {
    Assert.notNull(certificate);
    this.certificate = certificate;
    setCreationDate(creationDate);
  }

  public CertificateRecord(Certificate certificate) {
    this(certificate, new Date());
  }

  public CertificateRecord() {
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------

  public Certificate getCertificate() {
    return certificate;
  }

  public void setCertificate(Certificate certificate) {
    Assert.notNull(certificate);
    this.certificate = certificate;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(Date creationDate) {
    Assert.notNull(creationDate);
    this.creationDate = creationDate;
  }

  public PublicKey getPublicKey() {
    return certificate.getPublicKey();
  }

  @Override
  public String toString() {
    return strings[1]+ certificate +strings[0]+ creationDate +'}';
  }

  private static final String[] strings = { decodeChars(stringToChars("")), decodeChars(stringToChars("")) };

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 52;
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      switch (i % 5) {
        case 2:
          chars[i] ^= 127;
          break;
        case 1:
          chars[i] ^= 37;
          break;
        case 4:
          chars[i] ^= 52;
          break;
        case 3:
          chars[i] ^= 65;
          break;
        case 0:
          chars[i] ^= 42;
          break;
      }
    }
    return new String(chars).intern();
  }
}
