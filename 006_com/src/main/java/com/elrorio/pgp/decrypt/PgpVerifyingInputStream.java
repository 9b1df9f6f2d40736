package com.elrorio.pgp.decrypt;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.StringHelper;
import com.elrorio.util.io.BufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPMarker;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPBEEncryptedData;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBEDataDecryptorFactoryBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;

public class PgpVerifyingInputStream
  extends InputStream
{
  private final InputStream source;
  private final PGPObjectFactory factory;
  private final PGPOnePassSignature signature;
  private final InputStream dataStream;
  private final PGPPublicKeyEncryptedData encryptedData;
  private static final String[] strings;

  // Decodes the obfuscated message strings from two encoded pools.
  static {
    String[] decoded = new String[4];
    int count = 0;
    String pool = "";
    int poolLength = pool.length();
    int segmentLength = 30;
    int position = -1;
    while (true) {
      position++;
      decoded[count++] = decodeSegment(pool.substring(position, position + segmentLength), 127);
      if ((position += segmentLength) >= poolLength) {
        break;
      }
      segmentLength = pool.charAt(position);
    }
    pool = "";
    poolLength = pool.length();
    segmentLength = 31;
    position = -1;
    while (true) {
      position++;
      decoded[count++] = decodeSegment(pool.substring(position, position + segmentLength), 9);
      if ((position += segmentLength) >= poolLength) {
        break;
      }
      segmentLength = pool.charAt(position);
    }
    strings = decoded;
  }

  private static String decodeSegment(String segment, int seed)
  {
    char[] chars = segment.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 4;
          break;
        case 1:
          key = 35;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 115;
          break;
        case 4:
          key = 7;
          break;
        case 5:
          key = 24;
          break;
        default:
          key = 49;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public static PgpVerifyingInputStream openWithKeyRing(InputStream input, PGPSecretKeyRing secretKeyRing, char[] secretKeyPassphrase, PGPPublicKeyRing publicKeyRing)
    throws Exception
  {

    InputStream inputStream = PGPUtil.getDecoderStream(input);
    Parameters[] parameters = BCPgpFactory.getParameters();
    PGPObjectFactory factory = new PGPObjectFactory(inputStream, new JcaKeyFingerprintCalculator());
    PGPPublicKeyEncryptedData[] encryptedData = new PGPPublicKeyEncryptedData[1];
    Object object;

    if (secretKeyRing == null) {
      object = nextNonMarker(factory);
      if (parameters == null) {
        factory = decryptWithKeyRing(factory, secretKeyRing, secretKeyPassphrase, encryptedData);
        object = factory.nextObject();
      }
    }
    else {
      factory = decryptWithKeyRing(factory, secretKeyRing, secretKeyPassphrase, encryptedData);
      object = factory.nextObject();
    }

    if (object instanceof PGPCompressedData) {
      BufferedInputStream compressedStream = new BufferedInputStream(((PGPCompressedData) object).getDataStream());
      factory = new PGPObjectFactory(compressedStream, new JcaKeyFingerprintCalculator());
      object = factory.nextObject();
    }

    PGPOnePassSignature signature = null;

    try {
      if ((object instanceof PGPOnePassSignatureList) && (publicKeyRing != null)) {
        signature = ((PGPOnePassSignatureList) object).get(0);
        PGPPublicKey verificationKey = findVerificationKey(signature, publicKeyRing);
        signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(ProviderSource.getProvider()), verificationKey);
      }
    }
    catch (Exception e1) {
      throw unwrapException(e1);
    }

    if ((publicKeyRing != null) && (signature == null)) {
      throw new IOException(strings[0]);
    }

    InputStream dataStream = getLiteralStream(object, factory);

    return new PgpVerifyingInputStream(input, factory, signature, dataStream, encryptedData[0]);
  }

  public static PgpVerifyingInputStream openWithPassword(InputStream input, String password, PGPPublicKeyRing publicKeyRing)
    throws Exception
  {

    InputStream inputStream = PGPUtil.getDecoderStream(input);
    Parameters[] parameters = BCPgpFactory.getParameters();
    PGPObjectFactory factory = new PGPObjectFactory(inputStream, new JcaKeyFingerprintCalculator());
    Object object;

    if (!StringHelper.isNotBlank(password)) {
      object = nextNonMarker(factory);
      if (parameters == null) {
        factory = decryptWithPassword(factory, password);
        object = factory.nextObject();
      }
    }
    else {
      factory = decryptWithPassword(factory, password);
      object = factory.nextObject();
    }

    if (object instanceof PGPCompressedData) {
      BufferedInputStream compressedStream = new BufferedInputStream(((PGPCompressedData) object).getDataStream());
      factory = new PGPObjectFactory(compressedStream, new JcaKeyFingerprintCalculator());
      object = factory.nextObject();
    }

    PGPOnePassSignature signature = null;

    try {
      if ((object instanceof PGPOnePassSignatureList) && (publicKeyRing != null)) {
        signature = ((PGPOnePassSignatureList) object).get(0);
        PGPPublicKey verificationKey = findVerificationKey(signature, publicKeyRing);
        signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(ProviderSource.getProvider()), verificationKey);
      }
    }
    catch (Exception e1) {
      throw unwrapException(e1);
    }

    if ((publicKeyRing != null) && (signature == null)) {
      throw new IOException(strings[0]);
    }

    InputStream dataStream = getLiteralStream(object, factory);

    return new PgpVerifyingInputStream(input, factory, signature, dataStream, null);
  }

  private static Object nextNonMarker(PGPObjectFactory factory)
    throws IOException
  {
    Object object;

    do
    {
      object = factory.nextObject();
      if (object == null) {
        throw new IOException(strings[1]);
      }

    }
    while (object instanceof PGPMarker);

    return object;
  }

  private static PGPObjectFactory decryptWithKeyRing(PGPObjectFactory factory, PGPSecretKeyRing secretKeyRing, char[] secretKeyPassphrase, PGPPublicKeyEncryptedData[] decrypted)
    throws Exception
  {

    PGPEncryptedDataList encryptedDataList = findEncryptedDataList(factory);
    Parameters[] parameters = BCPgpFactory.getParameters();
    PGPPublicKeyEncryptedData publicKeyEncryptedData;
    for(Iterator encryptedDataObjects = encryptedDataList.getEncryptedDataObjects(); encryptedDataObjects.hasNext(); ) {
      publicKeyEncryptedData = (PGPPublicKeyEncryptedData) encryptedDataObjects.next();
      PGPPrivateKey privateKey = extractPrivateKey(publicKeyEncryptedData, secretKeyRing, secretKeyPassphrase);

      try {
        if (privateKey != null) {
          decrypted[0] = publicKeyEncryptedData;
          return openEncryptedData(publicKeyEncryptedData, privateKey);
        }
      }
      catch (Exception e1) {
        throw unwrapException(e1);
      }

      if (parameters == null) {
        break;
      }
    }


    throw new MissingDecryptionKeyException();
  }

  private static PGPObjectFactory decryptWithPassword(PGPObjectFactory factory, String password)
    throws Exception
  {

    PGPEncryptedDataList encryptedDataList = findEncryptedDataList(factory);
    PGPPBEEncryptedData passwordEncryptedData = (PGPPBEEncryptedData) encryptedDataList.getEncryptedDataObjects().next();
    return openPasswordData(passwordEncryptedData, password);
  }

  private static PGPEncryptedDataList findEncryptedDataList(PGPObjectFactory factory)
    throws IOException
  {
    Object object;

    do {
      object = factory.nextObject();
      if (object == null) {
        throw new IOException(strings[2]);
      }

    }
    while (!(object instanceof PGPEncryptedDataList));

    return (PGPEncryptedDataList) object;
  }

  private static PGPPrivateKey extractPrivateKey(PGPPublicKeyEncryptedData publicKeyEncryptedData, PGPSecretKeyRing secretKeyRing, char[] secretKeyPassphrase)
    throws Exception
  {

    PGPSecretKey secretKey = secretKeyRing.getSecretKey(publicKeyEncryptedData.getKeyID());
    PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
      .setProvider(ProviderSource.getProvider()).build()).setProvider(ProviderSource.getProvider()).build(secretKeyPassphrase);

    try {
      return secretKey != null ? secretKey.extractPrivateKey(decryptor) : null;
    }
    catch (Exception e1) {
      throw unwrapException(e1);
    }
  }

  private static PGPObjectFactory openEncryptedData(PGPPublicKeyEncryptedData publicKeyEncryptedData, PGPPrivateKey privateKey)
    throws Exception
  {

    InputStream dataStream = publicKeyEncryptedData.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder()
      .setProvider(ProviderSource.getProvider())
      .setContentProvider(ProviderSource.getProvider()).build(privateKey));

    return new PGPObjectFactory(dataStream, new JcaKeyFingerprintCalculator());
  }

  private static PGPObjectFactory openPasswordData(PGPPBEEncryptedData passwordEncryptedData, String password)
    throws Exception
  {

    InputStream dataStream = passwordEncryptedData.getDataStream(new JcePBEDataDecryptorFactoryBuilder(new JcaPGPDigestCalculatorProviderBuilder()
      .setProvider(ProviderSource.getProvider()).build()).setProvider(ProviderSource.getProvider()).build(password.toCharArray()));

    return new JcaPGPObjectFactory(dataStream);
  }

  private static PGPPublicKey findVerificationKey(PGPOnePassSignature signature, PGPPublicKeyRing publicKeyRing)
    throws Exception
  {

    PGPPublicKey verificationKey = publicKeyRing.getPublicKey(signature.getKeyID());

    try {
      if (verificationKey == null) {
        throw new MissingPublicKeyException(signature.getKeyID());
      }
      return verificationKey;
    }
    catch (Exception e1) {
      throw unwrapException(e1);
    }
  }

  private static InputStream getLiteralStream(Object object, PGPObjectFactory factory)
    throws Exception
  {

    try {
      if ((object instanceof PGPLiteralData)) {
        return ((PGPLiteralData) object).getInputStream();
      }
    }
    catch (Exception e1) {
      throw unwrapException(e1);
    }

    if ((object instanceof PGPOnePassSignatureList)) {
      return ((PGPLiteralData) factory.nextObject()).getInputStream();
    }

    throw new IOException(strings[3]);
  }

  private PgpVerifyingInputStream(InputStream source, PGPObjectFactory factory, PGPOnePassSignature signature, InputStream dataStream, PGPPublicKeyEncryptedData encryptedData)
  {
    this.source = source;
    this.factory = factory;
    this.signature = signature;
    this.dataStream = dataStream;
    this.encryptedData = encryptedData;
  }

  @Override
  public int read()
    throws IOException
  {
    int result = dataStream.read();

    try {
      updateSignature(result);
    } catch (Exception e1) {
      throw StreamUtils.toIOException(e1);
    }

    return result;
  }

  @Override
  public int read(byte[] buffer, int offset, int length)
    throws IOException
  {
    int result = dataStream.read(buffer, offset, length);

    try {
      updateSignature(buffer, offset, result);
    } catch (Exception e1) {
      throw StreamUtils.toIOException(e1);
    }

    return result;
  }

  @Override
  public void close()
    throws IOException
  {
    try {
      verifySignature();
      verifyIntegrity();
    } catch (Exception e1) {
      throw StreamUtils.toIOException(e1);
    }
    finally {
      StreamUtils.closeQuietly(dataStream);
      StreamUtils.closeQuietly(source);
    }
  }

  private void updateSignature(int result) {

    if ((result != -1) && (signature != null))
      signature.update((byte) result);
  }

  private void updateSignature(byte[] buffer, int offset, int length)
  {
    if ((length != -1) && (signature != null))
      signature.update(buffer, offset, length);
  }

  private void verifySignature()
    throws Exception
  {
    try {
      if (signature == null) {
        return;
      }
    } catch (Exception e1) {
      throw unwrapException(e1);
    }

    PGPSignatureList signatureList = (PGPSignatureList) factory.nextObject();

    try {
      if (!signature.verify(signatureList.get(0))) {
        throw new IOException(strings[0]);
      }
    } catch (Exception e1) {
      throw unwrapException(e1);
    }
  }

  // Messages written without an integrity packet carry nothing to check and are read as before.
  private void verifyIntegrity()
    throws Exception
  {
    if ((encryptedData != null) && encryptedData.isIntegrityProtected() && !encryptedData.verify()) {
      throw new IOException("Encrypted data failed its integrity check");
    }
  }

  private static Exception unwrapException(Exception e1)
  {
    return e1;
  }
}
