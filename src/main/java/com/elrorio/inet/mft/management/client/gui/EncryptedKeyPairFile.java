package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.OpenSSLPBEParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class EncryptedKeyPairFile
  implements KeyPairImporter, KeyPairExporter
{
  protected File keyFile;
  protected char[] password;
  private String alias;
  private static final String keyAlgorithm = decodeXor(toXorChars(""));
  private static final int keyByteLength = 24;
  private static final String[] strings;

  public EncryptedKeyPairFile(String paramString, File paramFile, char[] paramArrayOfChar)
  {
    setAlias(paramString);
    setKeyFile(paramFile);
    setPassword(paramArrayOfChar);
  }

  public EncryptedKeyPairFile(File paramFile, char[] paramArrayOfChar) {
    this(null, paramFile, paramArrayOfChar);
  }

  public EncryptedKeyPairFile(File paramFile) {
    this(paramFile, new char[0]);
  }

  public String getAlias() {
    return this.alias;
  }

  public void setAlias(String paramString) {
    this.alias = paramString;
  }

  public synchronized File getKeyFile() {
    return this.keyFile;
  }

  public synchronized void setKeyFile(File paramFile) {
    Assert.notNull(paramFile);
    this.keyFile = paramFile;
  }

  public char[] getPassword() {
    return this.password;
  }

  public void setPassword(char[] paramArrayOfChar) {
    Assert.notNull(paramArrayOfChar);
    this.password = paramArrayOfChar;
  }

  public synchronized KeyPairRecord getKeyPair()
    throws IOException
  {
    BufferedReader localBufferedReader = new BufferedReader(new FileReader(this.keyFile));
    try
    {
      String str;
      while ((str = localBufferedReader.readLine()) != null)
      {
        if (str.indexOf(strings[5]) != -1) {
          return new KeyPairRecord(readKeyPair(localBufferedReader, strings[3], strings[0]));
        }
        if (str.indexOf(strings[6]) != -1) {
          return new KeyPairRecord(readKeyPair(localBufferedReader, strings[4], strings[2]));
        }
      }
      throw new IOException(strings[1]);
    } finally { IOTools.close(localBufferedReader); }
  }

  public synchronized void setKeyPair(KeyPairRecord paramKeyPairRecord)
    throws IOException
  {
    BufferedWriter localBufferedWriter = new BufferedWriter(new FileWriter(this.keyFile));
    try
    {
      PrivateKey localPrivateKey = paramKeyPairRecord.getPrivate();
      if (this.password.length > 0)
      {
        writeEncryptedKey(localPrivateKey, this.password, localBufferedWriter);
        if (!CertificateOptionsPanel.constructionTracking)
          return;
      }
      writePlainKey(localPrivateKey, localBufferedWriter);
    }
    finally {
      IOTools.close(localBufferedWriter);
    }
  }

  private void writeEncryptedKey(PrivateKey paramPrivateKey, char[] paramArrayOfChar, BufferedWriter paramBufferedWriter)
    throws IOException
  {
    byte[] arrayOfByte3;
    if ((paramPrivateKey instanceof RSAPrivateCrtKey))
      arrayOfByte3 = encodeRsaKeyStructure((RSAPrivateCrtKey)paramPrivateKey);
    else {
      arrayOfByte3 = encodeDsaKey((DSAPrivateKey)paramPrivateKey);
    }
    byte[] arrayOfByte1 = generateSalt();
    byte[] arrayOfByte2 = encryptBytes(arrayOfByte3, deriveKey(keyAlgorithm, 24, arrayOfByte1, paramArrayOfChar), arrayOfByte1);
    writeEncryptedBlock((paramPrivateKey instanceof RSAPrivateCrtKey) ? strings[3] : strings[4], arrayOfByte2, arrayOfByte1, paramBufferedWriter);
  }

  private byte[] encodeRsaKeyStructure(RSAPrivateCrtKey paramRSAPrivateCrtKey)
    throws IOException
  {
    RSAPrivateKeyStructure localRSAPrivateKeyStructure = new RSAPrivateKeyStructure(paramRSAPrivateCrtKey.getModulus(), paramRSAPrivateCrtKey.getPublicExponent(), paramRSAPrivateCrtKey.getPrivateExponent(), paramRSAPrivateCrtKey.getPrimeP(), paramRSAPrivateCrtKey.getPrimeQ(), paramRSAPrivateCrtKey.getPrimeExponentP(), paramRSAPrivateCrtKey.getPrimeExponentQ(), paramRSAPrivateCrtKey.getCrtCoefficient());
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    ASN1OutputStream localASN1OutputStream = new ASN1OutputStream(localByteArrayOutputStream);
    localASN1OutputStream.writeObject(localRSAPrivateKeyStructure);
    localASN1OutputStream.close();
    return localByteArrayOutputStream.toByteArray();
  }

  private byte[] encodeDsaKey(DSAPrivateKey paramDSAPrivateKey)
    throws IOException
  {
    return encodeDsaPrivateKey(paramDSAPrivateKey);
  }

  private byte[] generateSalt() {
    byte[] arrayOfByte = new byte[8];
    SecureRandom localSecureRandom = new SecureRandom();
    localSecureRandom.nextBytes(arrayOfByte);
    return arrayOfByte;
  }

  private SecretKey deriveKey(String paramString, int paramInt, byte[] paramArrayOfByte, char[] paramArrayOfChar)
    throws IOException
  {
    OpenSSLPBEParametersGenerator localOpenSSLPBEParametersGenerator = new OpenSSLPBEParametersGenerator();
    localOpenSSLPBEParametersGenerator.init(PBEParametersGenerator.PKCS5PasswordToBytes(paramArrayOfChar), paramArrayOfByte);
    KeyParameter localKeyParameter = (KeyParameter)localOpenSSLPBEParametersGenerator.generateDerivedParameters(paramInt * 8);
    return new SecretKeySpec(localKeyParameter.getKey(), paramString);
  }

  private byte[] encryptBytes(byte[] paramArrayOfByte, SecretKey paramSecretKey, byte[] paramArrayOfByte1) throws IOException {
    try {
      Cipher localCipher = Cipher.getInstance(strings[12], strings[14]);
      localCipher.init(1, paramSecretKey, new IvParameterSpec(paramArrayOfByte1));
      return localCipher.doFinal(paramArrayOfByte);
    } catch (Exception localException) {
      throw new IOException(strings[13] + localException.toString());
    }
  }

  private void writeEncryptedBlock(String paramString, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, BufferedWriter paramBufferedWriter) throws IOException {
    paramBufferedWriter.write(strings[11] + paramString + strings[17]);
    paramBufferedWriter.newLine();
    paramBufferedWriter.write(strings[16]);
    paramBufferedWriter.newLine();
    paramBufferedWriter.write(strings[15]);
    writeHexLines(paramArrayOfByte2, paramBufferedWriter);
    paramBufferedWriter.newLine();
    paramBufferedWriter.newLine();
    writeBase64Lines(paramArrayOfByte1, paramBufferedWriter);
    paramBufferedWriter.newLine();
    paramBufferedWriter.write(strings[7] + paramString + strings[17]);
    paramBufferedWriter.newLine();
  }

  private void writeHexLines(byte[] paramArrayOfByte, BufferedWriter paramBufferedWriter) throws IOException {
    boolean bool = CertificateOptionsPanel.constructionTracking;
    byte[] arrayOfByte = Hex.encode(paramArrayOfByte);
    int i = 0;
    while (i != arrayOfByte.length)
    {
      char c = Character.toUpperCase((char)arrayOfByte[i]);
      paramBufferedWriter.write(c);
      i++;
      if (bool)
        break;
    }
  }

  // Writes the Base64 form in lines of at most 64 characters.
  private void writeBase64Lines(byte[] paramArrayOfByte, BufferedWriter paramBufferedWriter) throws IOException {
    boolean bool = CertificateOptionsPanel.constructionTracking;
    char[] arrayOfChar = new char[64];
    byte[] arrayOfByte = Base64.encode(paramArrayOfByte);
    int i = 0;
    while (i < arrayOfByte.length)
    {
      int j = 0;
      while (j != arrayOfChar.length)
      {
        if (i + j >= arrayOfByte.length)
          break;
        arrayOfChar[j] = ((char)arrayOfByte[(i + j)]);
        j++;
        if (bool)
          break;
      }
      paramBufferedWriter.write(arrayOfChar, 0, j);
      paramBufferedWriter.newLine();
      i += arrayOfChar.length;
      if (bool)
        break;
    }
  }

  private void writePlainKey(PrivateKey paramPrivateKey, BufferedWriter paramBufferedWriter) throws IOException {
    String str = paramPrivateKey instanceof RSAPrivateKey ? strings[9] : strings[10];
    paramBufferedWriter.write(strings[11] + str + strings[8]);
    paramBufferedWriter.newLine();
    paramBufferedWriter.write(Base64Format.formatData(encodeKey(paramPrivateKey)));
    paramBufferedWriter.newLine();
    paramBufferedWriter.write(strings[7] + str + strings[8]);
    paramBufferedWriter.newLine();
  }

  private byte[] encodeKey(PrivateKey paramPrivateKey) throws IOException {
    if ((paramPrivateKey instanceof RSAPrivateKey)) {
      return unwrapRsaKey((RSAPrivateKey)paramPrivateKey);
    }
    return encodeDsaPrivateKey((DSAPrivateKey)paramPrivateKey);
  }

  public static byte[] unwrapRsaKey(RSAPrivateKey paramRSAPrivateKey) throws IOException {
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramRSAPrivateKey.getEncoded());
    ASN1InputStream localASN1InputStream = new ASN1InputStream(localByteArrayInputStream);
    PrivateKeyInfo localPrivateKeyInfo = new PrivateKeyInfo((ASN1Sequence)localASN1InputStream.readObject());
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    ASN1OutputStream localASN1OutputStream = new ASN1OutputStream(localByteArrayOutputStream);
    localASN1OutputStream.writeObject(localPrivateKeyInfo.getPrivateKey());
    return localByteArrayOutputStream.toByteArray();
  }

  public static byte[] encodeDsaPrivateKey(DSAPrivateKey paramDSAPrivateKey) throws IOException {
    boolean bool = CertificateOptionsPanel.constructionTracking;
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramDSAPrivateKey.getEncoded());
    ASN1InputStream localASN1InputStream = new ASN1InputStream(localByteArrayInputStream);
    PrivateKeyInfo localPrivateKeyInfo = new PrivateKeyInfo((ASN1Sequence)localASN1InputStream.readObject());
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    ASN1OutputStream localASN1OutputStream = new ASN1OutputStream(localByteArrayOutputStream);
    DSAParameter localDSAParameter = DSAParameter.getInstance(localPrivateKeyInfo.getAlgorithmId().getParameters());
    ASN1EncodableVector localASN1EncodableVector = new ASN1EncodableVector();
    localASN1EncodableVector.add(new DERInteger(0));
    localASN1EncodableVector.add(new DERInteger(localDSAParameter.getP()));
    localASN1EncodableVector.add(new DERInteger(localDSAParameter.getQ()));
    localASN1EncodableVector.add(new DERInteger(localDSAParameter.getG()));
    BigInteger localBigInteger1 = paramDSAPrivateKey.getX();
    BigInteger localBigInteger2 = localDSAParameter.getG().modPow(localBigInteger1, localDSAParameter.getP());
    localASN1EncodableVector.add(new DERInteger(localBigInteger2));
    localASN1EncodableVector.add(new DERInteger(localBigInteger1));
    localASN1OutputStream.writeObject(new DERSequence(localASN1EncodableVector));
    byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
    if (AbstractEvent.counter != 0) {
      CertificateOptionsPanel.constructionTracking = !bool; } return arrayOfByte;
  }

  private KeyPair readKeyPair(BufferedReader paramBufferedReader, String paramString1, String paramString2) throws IOException { boolean bool = CertificateOptionsPanel.constructionTracking;
    int i = 0;
    String str1 = null;
    StringBuffer localStringBuffer = new StringBuffer();

    String str2;
    while ((str2 = paramBufferedReader.readLine()) != null) {
      if (str2.startsWith(strings[16])) {
        i = 1;
        if (!bool)
          continue;
      }
      if (str2.startsWith(strings[18])) {
        str1 = str2.substring(10);
        if (!bool)
          continue;
      }
      if (str2.indexOf(paramString2) != -1)
        break;
      localStringBuffer.append(str2.trim());
      if (bool)
        break;
    }
    try
    {
      byte[] arrayOfByte;
      if (i != 0)
      {
        StringTokenizer localStringTokenizer = new StringTokenizer(str1, "");
        String str3 = localStringTokenizer.nextToken();
        Cipher localCipher;
        decrypt: {
          if (str3.equals(strings[24]))
          {
            String str4 = strings[21];
            byte[] arrayOfByte2 = Hex.decode(localStringTokenizer.nextToken());
            SecretKey localSecretKey = deriveKey(str4, 24, arrayOfByte2, this.password);
            localCipher = Cipher.getInstance(strings[12], strings[14]);
            localCipher.init(2, localSecretKey, new IvParameterSpec(arrayOfByte2));
            arrayOfByte = localCipher.doFinal(Base64.decode(localStringBuffer.toString()));
            if (!bool)
              break decrypt;
          }
          if (str3.equals(strings[23]))
          {
            String str5 = strings[22];
            byte[] arrayOfByte3 = Hex.decode(localStringTokenizer.nextToken());
            SecretKey localSecretKey2 = deriveKey(str5, 8, arrayOfByte3, this.password);
            localCipher = Cipher.getInstance(strings[20], strings[14]);
            localCipher.init(2, localSecretKey2, new IvParameterSpec(arrayOfByte3));
            arrayOfByte = localCipher.doFinal(Base64.decode(localStringBuffer.toString()));
            if (!bool)
              break decrypt;
          }
          throw new IOException(strings[19]);
        }
        if (bool) {
          arrayOfByte = Base64.decode(localStringBuffer.toString());
        }
      } else {
        arrayOfByte = Base64.decode(localStringBuffer.toString());
      }
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
      ASN1InputStream localASN1InputStream = new ASN1InputStream(localByteArrayInputStream);
      ASN1Sequence localASN1Sequence = (ASN1Sequence)localASN1InputStream.readObject();
      KeySpec localKeySpec1;
      Object localObject1;
      specs: {
        if (paramString1.equals(strings[3]))
        {
          DERInteger localDERInteger1 = (DERInteger)localASN1Sequence.getObjectAt(0);
          localDERInteger1 = (DERInteger)localASN1Sequence.getObjectAt(1);
          BigInteger localBigInteger1 = localDERInteger1.getValue();
          localDERInteger1 = (DERInteger)localASN1Sequence.getObjectAt(2);
          BigInteger localBigInteger2 = localDERInteger1.getValue();
          localDERInteger1 = (DERInteger)localASN1Sequence.getObjectAt(3);
          BigInteger localBigInteger3 = localDERInteger1.getValue();
          localDERInteger1 = (DERInteger)localASN1Sequence.getObjectAt(4);
          BigInteger localBigInteger4 = localDERInteger1.getValue();
          localDERInteger1 = (DERInteger)localASN1Sequence.getObjectAt(5);
          BigInteger localBigInteger5 = localDERInteger1.getValue();
          localDERInteger1 = (DERInteger)localASN1Sequence.getObjectAt(6);
          BigInteger localBigInteger6 = localDERInteger1.getValue();
          localDERInteger1 = (DERInteger)localASN1Sequence.getObjectAt(7);
          BigInteger localBigInteger7 = localDERInteger1.getValue();
          localDERInteger1 = (DERInteger)localASN1Sequence.getObjectAt(8);
          BigInteger localBigInteger8 = localDERInteger1.getValue();
          localKeySpec1 = new RSAPublicKeySpec(localBigInteger1, localBigInteger2);
          localObject1 = new RSAPrivateCrtKeySpec(localBigInteger1, localBigInteger2, localBigInteger3, localBigInteger4, localBigInteger5, localBigInteger6, localBigInteger7, localBigInteger8);
          if (!bool)
            break specs;
        }
        DERInteger localDERInteger2 = (DERInteger)localASN1Sequence.getObjectAt(0);
        localDERInteger2 = (DERInteger)localASN1Sequence.getObjectAt(1);
        BigInteger localBigInteger9 = localDERInteger2.getValue();
        localDERInteger2 = (DERInteger)localASN1Sequence.getObjectAt(2);
        BigInteger localBigInteger10 = localDERInteger2.getValue();
        localDERInteger2 = (DERInteger)localASN1Sequence.getObjectAt(3);
        BigInteger localBigInteger11 = localDERInteger2.getValue();
        localDERInteger2 = (DERInteger)localASN1Sequence.getObjectAt(4);
        BigInteger localBigInteger12 = localDERInteger2.getValue();
        localDERInteger2 = (DERInteger)localASN1Sequence.getObjectAt(5);
        BigInteger localBigInteger13 = localDERInteger2.getValue();
        localKeySpec1 = new DSAPublicKeySpec(localBigInteger12, localBigInteger9, localBigInteger10, localBigInteger11);
        localObject1 = new DSAPrivateKeySpec(localBigInteger13, localBigInteger9, localBigInteger10, localBigInteger11);
      }
      KeyFactory localKeyFactory = KeyFactory.getInstance(paramString1, strings[14]);
      return new KeyPair(localKeyFactory.generatePublic(localKeySpec1), localKeyFactory.generatePrivate((KeySpec)localObject1));
    }
    catch (Exception localException)
    {
      throw new IOException(localException.getMessage()); }
  }

  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x1);
    return arrayOfChar;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decodeXor(char[] paramArrayOfChar)
  {
    char[] arrayOfChar = paramArrayOfChar;
    for (int i = 0; i < arrayOfChar.length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0:
        j = 31;
        break;
      case 1:
        j = '0';
        break;
      case 2:
        j = '9';
        break;
      case 3:
        j = 'D';
        break;
      default:
        j = 1;
      }

      arrayOfChar[i] = (char)(arrayOfChar[i] ^ j);
    }
    return new String(arrayOfChar).intern();
  }

  static
  {
    String[] values = new String[25];
    values[0] = decodeXor(toXorChars(""));
    values[1] = decodeXor(toXorChars(""));
    values[2] = decodeXor(toXorChars(""));
    values[3] = decodeXor(toXorChars(""));
    values[4] = decodeXor(toXorChars(""));
    values[5] = decodeXor(toXorChars(""));
    values[6] = decodeXor(toXorChars(""));
    values[7] = decodeXor(toXorChars(""));
    values[8] = decodeXor(toXorChars(""));
    values[9] = decodeXor(toXorChars(""));
    values[10] = decodeXor(toXorChars(""));
    values[11] = decodeXor(toXorChars(""));
    values[12] = decodeXor(toXorChars(""));
    values[13] = decodeXor(toXorChars(""));
    values[14] = decodeXor(toXorChars(""));
    values[15] = decodeXor(toXorChars(""));
    values[16] = decodeXor(toXorChars(""));
    values[17] = decodeXor(toXorChars(""));
    values[18] = decodeXor(toXorChars(""));
    values[19] = decodeXor(toXorChars(""));
    values[20] = decodeXor(toXorChars(""));
    values[21] = decodeXor(toXorChars(""));
    values[22] = decodeXor(toXorChars(""));
    values[23] = decodeXor(toXorChars(""));
    values[24] = decodeXor(toXorChars(""));
    strings = values;
  }
}
