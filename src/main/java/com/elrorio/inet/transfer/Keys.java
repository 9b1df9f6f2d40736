package com.elrorio.inet.transfer;

import com.elrorio.pgp.PGPKeystoreCodec;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapCodec;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapCodec;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyMapCodec;
import com.elrorio.util.keystore.files.jce.DSAKeyPairReader;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;
import com.elrorio.util.keystore.files.jce.RSAKeyPairReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Keys {

  private static final CertificateMapCodec CERTIFICATE_MAP_CODEC = new CertificateMapCodec();
  private static final PublicKeyMapCodec PUBLIC_KEY_MAP_CODEC = new PublicKeyMapCodec(
    new JCEPublicKeyReader(
      decodeString(toCharBuffer("")),
      null),
    new JCEPublicKeyReader(
      decodeString(toCharBuffer("")),
      null),
    new JCEPublicKeyReader(
      decodeString(toCharBuffer("")),
      null)
  );
  private static final KeyPairMapCodec KEY_PAIR_MAP_CODEC = new KeyPairMapCodec(
    new RSAKeyPairReader(null),
    new DSAKeyPairReader(null)
  );
  private static final PGPKeystoreCodec PGP_KEYSTORE_CODEC = new PGPKeystoreCodec();

  private String certificatesData;
  private String publicKeysData;
  private String keyPairsData;
  private String pgpKeysData;
  private static final String[] obfuscatedStrings = new String[]{
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer(""))
  };

  public Keys(CertificateMap certificates, PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeys)
  throws Exception
  {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    CERTIFICATE_MAP_CODEC.write(certificates, buffer);
    certificatesData = Base64Format.formatData(buffer.toByteArray());
    buffer.reset();

    PUBLIC_KEY_MAP_CODEC.write(publicKeys, buffer);
    publicKeysData = Base64Format.formatData(buffer.toByteArray());

    buffer.reset();
    KEY_PAIR_MAP_CODEC.write(keyPairs, buffer);
    keyPairsData = Base64Format.formatData(buffer.toByteArray());

    buffer.reset();
    PGP_KEYSTORE_CODEC.write(pgpKeys, buffer);
    pgpKeysData = Base64Format.formatData(buffer.toByteArray());
  }

  public Keys() {
  }

  public String getCertificatesData() {
    return certificatesData;
  }

  public void setCertificatesData(String certificatesData) {
    Assert.notNull(certificatesData);
    this.certificatesData = certificatesData;
  }

  public CertificateMap getCertificates() throws Exception {
    byte[] certificatesBytes = Base64Format.parseData(certificatesData);
    return CERTIFICATE_MAP_CODEC.read(new ByteArrayInputStream(certificatesBytes));
  }

  public String getPublicKeysData() {
    return publicKeysData;
  }

  public void setPublicKeysData(String publicKeysData) {
    Assert.notNull(publicKeysData);
    this.publicKeysData = publicKeysData;
  }

  public PublicKeyMap getPublicKeys() throws Exception {
    byte[] publicKeysBytes = Base64Format.parseData(publicKeysData);
    return PUBLIC_KEY_MAP_CODEC.read(new ByteArrayInputStream(publicKeysBytes));
  }

  public String getKeyPairsData() {
    return keyPairsData;
  }

  public void setKeyPairsData(String keyPairsData) {
    Assert.notNull(keyPairsData);
    this.keyPairsData = keyPairsData;
  }

  public KeyPairMap getKeyPairs() throws Exception {
    byte[] keyPairsBytes = Base64Format.parseData(keyPairsData);
    return KEY_PAIR_MAP_CODEC.read(new ByteArrayInputStream(keyPairsBytes));
  }

  public String getPgpKeysData() {
    return pgpKeysData;
  }

  public void setPgpKeysData(String pgpKeysData) {
    Assert.notNull(pgpKeysData);
    this.pgpKeysData = pgpKeysData;
  }

  public PgpKeystore getPgpKeys() throws Exception {
    byte[] pgpKeysBytes = Base64Format.parseData(pgpKeysData);
    return PGP_KEYSTORE_CODEC.read(new ByteArrayInputStream(pgpKeysBytes));
  }

  public String toString() {
    return "" + obfuscatedStrings[1] + certificatesData + '\'' + obfuscatedStrings[0] + publicKeysData + '\'' + obfuscatedStrings[2] + keyPairsData + '\'' + obfuscatedStrings[3] + pgpKeysData + '\'' + '}';
  }

  private static char[] toCharBuffer(String sourceString) {
    char[] stringToCharArray = sourceString.toCharArray();
    if (stringToCharArray.length < 2 ) {
      stringToCharArray[0] ^= 0x1b;
    }
    return stringToCharArray;
  }

  private static String decodeString(char[] stringCharArray) {
    int len = stringCharArray.length;
    char[] decodedCharArray = stringCharArray;
    for (int index = 0; len>index; index++) {
        char c = decodedCharArray[index];
        int maskCharCode;
        switch (index%5) {
            case 0: { maskCharCode = 0x3e; break; }
            case 1: { maskCharCode = 0x70; break; }
            case 2: { maskCharCode = 0x36; break; }
            case 3: { maskCharCode = 0x1; break; }
            default: { maskCharCode = 0x1b; }
        }
        decodedCharArray[index] = (char) (c ^ maskCharCode);
    }
    return new String(decodedCharArray).intern();
  }

}
