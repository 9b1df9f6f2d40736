package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.Providers;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStores;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class CmsSigner2 implements Copier {

  private static final String[] STRINGS;

  // Unpacks the obfuscated string table: length-prefixed segments, each XOR-decoded
  static {
    String packed = "";
    String[] strings = new String[2];
    int count = 0;
    int segmentLength = 9;
    int position = -1;
    while (true) {
      position++;
      strings[count++] = decode(packed.substring(position, position + segmentLength).toCharArray());
      position += segmentLength;
      if (position >= packed.length()) {
        break;
      }
      segmentLength = packed.charAt(position);
    }
    STRINGS = strings;
  }

  private final KeyPairRecord keyPair;

  public static CmsSigner2 fromKeyStore(KeyStore keyStore) throws Exception {
    String alias = KeyStores.getAliases(keyStore)[0];
    PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, new char[0]);
    X509Certificate certificate = (X509Certificate) keyStore.getCertificateChain(alias)[0];
    KeyPairRecord keyPair = new KeyPairRecord(privateKey, certificate);
    return new CmsSigner2(keyPair);
  }

  public CmsSigner2(KeyPairRecord keyPair) {
    Parameters.assertNotNull(keyPair);
    this.keyPair = keyPair;
  }

  @Override
  public void sign(Path from, Path to, SecurityLevel securityLevel) throws ServiceException {
    if (securityLevel == SecurityLevel.NO_SECURITY_SERVICES) {
      DEFAULT.sign(from, to, securityLevel);
      return;
    }
    OutputStream out = null;
    try {
      out = Files.newOutputStream(to);
      CMSSignedDataStreamGenerator atchSigGen = new CMSSignedDataStreamGenerator();
      ContentSigner contentSigner =
          new JcaContentSignerBuilder(algorithmName(securityLevel))
              .setProvider(Providers.bouncyCastle())
              .build(keyPair.getPrivate());
      DigestCalculatorProvider calculatorProvider =
          new JcaDigestCalculatorProviderBuilder().setProvider(Providers.bouncyCastle()).build();
      SignerInfoGenerator sig =
          new JcaSignerInfoGeneratorBuilder(calculatorProvider)
              .build(contentSigner, new X509CertificateHolder(keyPair.certificate().getEncoded()));
      atchSigGen.addSignerInfoGenerator(sig);
      try (BufferedOutputStream eOut = new BufferedOutputStream(out);
          OutputStream signingStream = atchSigGen.open(eOut, true)) {
        Files.copy(from, signingStream);
      }
    } catch (Exception e) {
      throw new ServiceException(e);
    } finally {
      StreamUtils.closeQuietly(out);
    }
  }

  private String algorithmName(SecurityLevel securityLevel) {
    return String.format(STRINGS[0], securityLevel.hashAlgorithm);
  }

  @Override
  public String toString() {
    return STRINGS[1] + keyPair + '}';
  }

  private static String decode(char[] chars) {
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 63;
          break;
        case 1:
          mask = 101;
          break;
        case 2:
          mask = 8;
          break;
        case 3:
          mask = 70;
          break;
        case 4:
          mask = 127;
          break;
        case 5:
          mask = 106;
          break;
        default:
          mask = 3;
          break;
      }
      chars[index] = (char) (chars[index] ^ (104 ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
