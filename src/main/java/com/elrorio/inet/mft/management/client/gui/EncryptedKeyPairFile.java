/*
 * Reads and writes one private key as a text file framed by begin and end marker lines, optionally
 * encrypted with a password. getKeyPair scans for a begin marker that selects RSA or DSA.
 * readKeyPair then gathers the header lines and the Base64 body up to the matching end marker,
 * decrypts the body when an encryption header is present, parses the DER sequence of integers and
 * rebuilds both the public and private key through a KeyFactory. setKeyPair writes only the
 * private key. With a non-empty password it derives a key through the OpenSSL password-based
 * generator from a random 8-byte salt, encrypts the DER structure and records the salt as hex in a
 * header; otherwise it writes the unencrypted encoding. All marker, header, cipher and provider
 * texts come from the strings table filled in the static block.
 */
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
  /**
   * Read and replaced only through synchronized accessors, and getKeyPair and setKeyPair lock the
   * same instance, so a file swap cannot happen halfway through a read or write.
   */
  protected File keyFile;
  /**
   * Held by reference without copying. An empty array means setKeyPair writes the plain form, and
   * readKeyPair derives its decryption key from this same array.
   */
  protected char[] password;
  private String alias;
  private static final String keyAlgorithm = decodeXor(toXorChars(""));
  /**
   * Measured in bytes. deriveKey multiplies it by 8, so 24 becomes a request for 192 bits from the
   * generator.
   */
  private static final int keyByteLength = 24;
  /**
   * Indexed by position throughout the class. Entries 3 and 4 act both as KeyFactory algorithm
   * names and as key-type words inside markers. Entries 5 and 6 are the begin-marker texts
   * searched for, and 0 and 2 are the end markers. Entries 11 and 7 prefix written begin and end
   * lines, 12 and 14 are the cipher transformation and provider, and 16 and 18 are the header
   * prefixes recognised on reading.
   */
  private static final String[] strings;

  /**
   * The alias may be null, since the two-argument constructor passes null. keyFile and password
   * are checked for null by the setters, which throw through Assert before any field is set.
   */
  public EncryptedKeyPairFile(String alias, File keyFile, char[] password)
  {
    setAlias(alias);
    setKeyFile(keyFile);
    setPassword(password);
  }

  public EncryptedKeyPairFile(File keyFile, char[] password) {
    this(null, keyFile, password);
  }

  /**
   * Uses an empty password, so setKeyPair on this instance writes the unencrypted form.
   */
  public EncryptedKeyPairFile(File keyFile) {
    this(keyFile, new char[0]);
  }

  public String getAlias() {
    return this.alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public synchronized File getKeyFile() {
    return this.keyFile;
  }

  public synchronized void setKeyFile(File keyFile) {
    Assert.notNull(keyFile);
    this.keyFile = keyFile;
  }

  public char[] getPassword() {
    return this.password;
  }

  public void setPassword(char[] password) {
    Assert.notNull(password);
    this.password = password;
  }

  /**
   * Returns on the first line that contains either begin marker, testing the RSA marker first on
   * each line. Reaching the end of the file without a marker throws IOException with strings[1].
   * The reader is closed in every case.
   */
  public synchronized KeyPairRecord getKeyPair()
    throws IOException
  {
    BufferedReader reader = new BufferedReader(new FileReader(this.keyFile));
    try
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        if (line.indexOf(strings[5]) != -1) {
          return new KeyPairRecord(readKeyPair(reader, strings[3], strings[0]));
        }
        if (line.indexOf(strings[6]) != -1) {
          return new KeyPairRecord(readKeyPair(reader, strings[4], strings[2]));
        }
      }
      throw new IOException(strings[1]);
    } finally { IOTools.close(reader); }
  }

  public synchronized void setKeyPair(KeyPairRecord keyPair)
    throws IOException
  {
    // Opening the FileWriter replaces the file's previous contents before any key encoding starts.
    BufferedWriter writer = new BufferedWriter(new FileWriter(this.keyFile));
    try
    {
      PrivateKey privateKey = keyPair.getPrivate();
      // With a non-empty password the encrypted form is written. The method then returns while the
      // shared CertificateOptionsPanel.constructionTracking flag is false; when that flag is set,
      // the plain form is written after it as well.
      if (this.password.length > 0)
      {
        writeEncryptedKey(privateKey, this.password, writer);
        if (!CertificateOptionsPanel.constructionTracking)
          return;
      }
      writePlainKey(privateKey, writer);
    }
    finally {
      IOTools.close(writer);
    }
  }

  private void writeEncryptedKey(PrivateKey privateKey, char[] password, BufferedWriter writer)
    throws IOException
  {
    byte[] encodedKey;
    // Only RSA keys that carry CRT values take the RSA branch; every other key is cast to
    // DSAPrivateKey.
    if ((privateKey instanceof RSAPrivateCrtKey))
      encodedKey = encodeRsaKeyStructure((RSAPrivateCrtKey)privateKey);
    else {
      encodedKey = encodeDsaKey((DSAPrivateKey)privateKey);
    }
    // The same random bytes serve as the derivation salt and as the cipher IV. They are written as
    // hex in the header so readKeyPair can reuse them for both purposes, which requires the cipher
    // named by strings[12] to accept an 8-byte IV.
    byte[] salt = generateSalt();
    byte[] encrypted = encryptBytes(encodedKey, deriveKey(keyAlgorithm, keyByteLength, salt, password), salt);
    writeEncryptedBlock((privateKey instanceof RSAPrivateCrtKey) ? strings[3] : strings[4], encrypted, salt, writer);
  }

  private byte[] encodeRsaKeyStructure(RSAPrivateCrtKey key)
    throws IOException
  {
    // Arguments follow the RSAPrivateKey sequence order, which is encoded with a leading version
    // integer. readKeyPair therefore reads these eight values back at indices 1 to 8 and skips
    // index 0.
    RSAPrivateKeyStructure structure = new RSAPrivateKeyStructure(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(), key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(), key.getCrtCoefficient());
    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
    ASN1OutputStream asn1Out = new ASN1OutputStream(bytesOut);
    asn1Out.writeObject(structure);
    asn1Out.close();
    return bytesOut.toByteArray();
  }

  private byte[] encodeDsaKey(DSAPrivateKey key)
    throws IOException
  {
    return encodeDsaPrivateKey(key);
  }

  private byte[] generateSalt() {
    byte[] salt = new byte[8];
    SecureRandom random = new SecureRandom();
    random.nextBytes(salt);
    return salt;
  }

  private SecretKey deriveKey(String algorithm, int keyLength, byte[] salt, char[] password)
    throws IOException
  {
    OpenSSLPBEParametersGenerator generator = new OpenSSLPBEParametersGenerator();
    // PKCS5PasswordToBytes turns each password char into one byte before the OpenSSL-compatible
    // derivation mixes it with the salt.
    generator.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), salt);
    KeyParameter keyParameter = (KeyParameter)generator.generateDerivedParameters(keyLength * 8);
    return new SecretKeySpec(keyParameter.getKey(), algorithm);
  }

  /**
   * Any failure in provider lookup, init or doFinal becomes an IOException whose text is
   * strings[13] followed by the cause's toString(). The cause object itself is not attached.
   */
  private byte[] encryptBytes(byte[] data, SecretKey key, byte[] iv) throws IOException {
    try {
      Cipher cipher = Cipher.getInstance(strings[12], strings[14]);
      cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
      return cipher.doFinal(data);
    } catch (Exception ex) {
      throw new IOException(strings[13] + ex.toString());
    }
  }

  /**
   * Output layout is the begin line, the encryption header, the salt header prefix with the hex
   * salt on the same line, a blank line, the Base64 body and finally the end line.
   */
  private void writeEncryptedBlock(String keyType, byte[] encrypted, byte[] salt, BufferedWriter writer) throws IOException {
    writer.write(strings[11] + keyType + strings[17]);
    writer.newLine();
    writer.write(strings[16]);
    writer.newLine();
    writer.write(strings[15]);
    writeHexLines(salt, writer);
    writer.newLine();
    writer.newLine();
    writeBase64Lines(encrypted, writer);
    writer.newLine();
    writer.write(strings[7] + keyType + strings[17]);
    writer.newLine();
  }

  /**
   * Writes uppercase hex with no line break, so an 8-byte salt produces 16 characters on the
   * current header line.
   */
  private void writeHexLines(byte[] data, BufferedWriter writer) throws IOException {
    boolean constructionTracking = CertificateOptionsPanel.constructionTracking;
    byte[] hex = Hex.encode(data);
    int i = 0;
    while (i != hex.length)
    {
      char c = Character.toUpperCase((char)hex[i]);
      writer.write(c);
      i++;
      if (constructionTracking)
        break;
    }
  }

  // Writes the Base64 form in lines of at most 64 characters.
  private void writeBase64Lines(byte[] data, BufferedWriter writer) throws IOException {
    // For 100 encoded characters the first line holds 64 characters and the second holds 36. i
    // always advances by the full 64, and the inner loop stops early at the end of the data, so j
    // limits what the last line writes.
    boolean constructionTracking = CertificateOptionsPanel.constructionTracking;
    char[] line = new char[64];
    byte[] encoded = Base64.encode(data);
    int i = 0;
    while (i < encoded.length)
    {
      int j = 0;
      while (j != line.length)
      {
        if (i + j >= encoded.length)
          break;
        line[j] = ((char)encoded[(i + j)]);
        j++;
        if (constructionTracking)
          break;
      }
      writer.write(line, 0, j);
      writer.newLine();
      i += line.length;
      if (constructionTracking)
        break;
    }
  }

  /**
   * Uses the key-type words strings[9] and strings[10] and the marker suffix strings[8], which
   * differ from the entries used by the encrypted form.
   */
  private void writePlainKey(PrivateKey privateKey, BufferedWriter writer) throws IOException {
    String keyType = privateKey instanceof RSAPrivateKey ? strings[9] : strings[10];
    writer.write(strings[11] + keyType + strings[8]);
    writer.newLine();
    writer.write(Base64Format.formatData(encodeKey(privateKey)));
    writer.newLine();
    writer.write(strings[7] + keyType + strings[8]);
    writer.newLine();
  }

  private byte[] encodeKey(PrivateKey privateKey) throws IOException {
    if ((privateKey instanceof RSAPrivateKey)) {
      return unwrapRsaKey((RSAPrivateKey)privateKey);
    }
    return encodeDsaPrivateKey((DSAPrivateKey)privateKey);
  }

  /**
   * Parses the PKCS#8 PrivateKeyInfo returned by getEncoded() and keeps only its inner private-key
   * structure. The result is the algorithm-specific DER without the algorithm identifier wrapper.
   */
  public static byte[] unwrapRsaKey(RSAPrivateKey key) throws IOException {
    ByteArrayInputStream bytesIn = new ByteArrayInputStream(key.getEncoded());
    ASN1InputStream asn1In = new ASN1InputStream(bytesIn);
    PrivateKeyInfo keyInfo = new PrivateKeyInfo((ASN1Sequence)asn1In.readObject());
    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
    ASN1OutputStream asn1Out = new ASN1OutputStream(bytesOut);
    asn1Out.writeObject(keyInfo.getPrivateKey());
    return bytesOut.toByteArray();
  }

  /**
   * Builds a six-integer sequence: version 0, p, q, g, y and x. The public value y is recomputed
   * as g^x mod p. For example, p=23, g=5 and x=6 give 15625 mod 23 = 8. readKeyPair reads these
   * values back at indices 1 to 5.
   */
  public static byte[] encodeDsaPrivateKey(DSAPrivateKey key) throws IOException {
    boolean constructionTracking = CertificateOptionsPanel.constructionTracking;
    ByteArrayInputStream bytesIn = new ByteArrayInputStream(key.getEncoded());
    ASN1InputStream asn1In = new ASN1InputStream(bytesIn);
    PrivateKeyInfo keyInfo = new PrivateKeyInfo((ASN1Sequence)asn1In.readObject());
    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
    ASN1OutputStream asn1Out = new ASN1OutputStream(bytesOut);
    DSAParameter params = DSAParameter.getInstance(keyInfo.getAlgorithmId().getParameters());
    ASN1EncodableVector vector = new ASN1EncodableVector();
    vector.add(new DERInteger(0));
    vector.add(new DERInteger(params.getP()));
    vector.add(new DERInteger(params.getQ()));
    vector.add(new DERInteger(params.getG()));
    BigInteger x = key.getX();
    BigInteger y = params.getG().modPow(x, params.getP());
    vector.add(new DERInteger(y));
    vector.add(new DERInteger(x));
    asn1Out.writeObject(new DERSequence(vector));
    byte[] encoded = bytesOut.toByteArray();
    if (AbstractEvent.counter != 0) {
      CertificateOptionsPanel.constructionTracking = !constructionTracking; } return encoded;
  }

  /**
   * Called after getKeyPair has consumed the begin line, and reads up to the line that contains
   * endMarker. A line starting with strings[16] marks the body as encrypted, and a strings[18]
   * line supplies the cipher description. Every other line is trimmed and appended to the Base64
   * body.
   */
  private KeyPair readKeyPair(BufferedReader reader, String algorithm, String endMarker) throws IOException { boolean constructionTracking = CertificateOptionsPanel.constructionTracking;
    int encrypted = 0;
    String dekInfo = null;
    StringBuffer body = new StringBuffer();

    String line;
    while ((line = reader.readLine()) != null) {
      if (line.startsWith(strings[16])) {
        encrypted = 1;
        if (!constructionTracking)
          continue;
      }
      if (line.startsWith(strings[18])) {
        // Keeps the header text from index 10 onward as the cipher description.
        dekInfo = line.substring(10);
        if (!constructionTracking)
          continue;
      }
      if (line.indexOf(endMarker) != -1)
        break;
      body.append(line.trim());
      if (constructionTracking)
        break;
    }
    try
    {
      byte[] keyBytes;
      if (encrypted != 0)
      {
        StringTokenizer tokenizer = new StringTokenizer(dekInfo, "");
        String cipherName = tokenizer.nextToken();
        Cipher cipher;
        decrypt: {
          // Two cipher names are recognised. strings[24] uses a 24-byte key and the same
          // transformation that writeEncryptedKey uses, and strings[23] uses an 8-byte key with
          // transformation strings[20]. In both cases the hex value from the header serves as both
          // salt and IV. An unrecognised name throws strings[19].
          if (cipherName.equals(strings[24]))
          {
            String secretKeyAlgorithm = strings[21];
            byte[] iv = Hex.decode(tokenizer.nextToken());
            SecretKey secretKey = deriveKey(secretKeyAlgorithm, 24, iv, this.password);
            cipher = Cipher.getInstance(strings[12], strings[14]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            keyBytes = cipher.doFinal(Base64.decode(body.toString()));
            if (!constructionTracking)
              break decrypt;
          }
          if (cipherName.equals(strings[23]))
          {
            String secretKeyAlgorithm = strings[22];
            byte[] iv = Hex.decode(tokenizer.nextToken());
            SecretKey secretKey = deriveKey(secretKeyAlgorithm, 8, iv, this.password);
            cipher = Cipher.getInstance(strings[20], strings[14]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            keyBytes = cipher.doFinal(Base64.decode(body.toString()));
            if (!constructionTracking)
              break decrypt;
          }
          throw new IOException(strings[19]);
        }
        if (constructionTracking) {
          keyBytes = Base64.decode(body.toString());
        }
      } else {
        keyBytes = Base64.decode(body.toString());
      }
      // The decoded bytes must form a DER sequence of INTEGERs. Index 0 holds the version, which
      // both branches read and then overwrite without using.
      ByteArrayInputStream bytesIn = new ByteArrayInputStream(keyBytes);
      ASN1InputStream asn1In = new ASN1InputStream(bytesIn);
      ASN1Sequence sequence = (ASN1Sequence)asn1In.readObject();
      KeySpec publicSpec;
      KeySpec privateSpec;
      specs: {
        // The RSA layout holds eight values after the version. Any other algorithm name falls
        // through to the DSA layout p, q, g, y, x, which matches the order written by
        // encodeDsaPrivateKey.
        if (algorithm.equals(strings[3]))
        {
          DERInteger integer = (DERInteger)sequence.getObjectAt(0);
          integer = (DERInteger)sequence.getObjectAt(1);
          BigInteger modulus = integer.getValue();
          integer = (DERInteger)sequence.getObjectAt(2);
          BigInteger publicExponent = integer.getValue();
          integer = (DERInteger)sequence.getObjectAt(3);
          BigInteger privateExponent = integer.getValue();
          integer = (DERInteger)sequence.getObjectAt(4);
          BigInteger primeP = integer.getValue();
          integer = (DERInteger)sequence.getObjectAt(5);
          BigInteger primeQ = integer.getValue();
          integer = (DERInteger)sequence.getObjectAt(6);
          BigInteger primeExponentP = integer.getValue();
          integer = (DERInteger)sequence.getObjectAt(7);
          BigInteger primeExponentQ = integer.getValue();
          integer = (DERInteger)sequence.getObjectAt(8);
          BigInteger crtCoefficient = integer.getValue();
          publicSpec = new RSAPublicKeySpec(modulus, publicExponent);
          privateSpec = new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);
          if (!constructionTracking)
            break specs;
        }
        DERInteger integer = (DERInteger)sequence.getObjectAt(0);
        integer = (DERInteger)sequence.getObjectAt(1);
        BigInteger p = integer.getValue();
        integer = (DERInteger)sequence.getObjectAt(2);
        BigInteger q = integer.getValue();
        integer = (DERInteger)sequence.getObjectAt(3);
        BigInteger g = integer.getValue();
        integer = (DERInteger)sequence.getObjectAt(4);
        BigInteger y = integer.getValue();
        integer = (DERInteger)sequence.getObjectAt(5);
        BigInteger x = integer.getValue();
        publicSpec = new DSAPublicKeySpec(y, p, q, g);
        privateSpec = new DSAPrivateKeySpec(x, p, q, g);
      }
      // The public key is rebuilt from values stored with the private key, so the file needs no
      // separate public-key block. Both keys come from one factory backed by provider strings[14].
      KeyFactory keyFactory = KeyFactory.getInstance(algorithm, strings[14]);
      return new KeyPair(keyFactory.generatePublic(publicSpec), keyFactory.generatePrivate(privateSpec));
    }
    catch (Exception ex)
    {
      // Every failure in decryption, ASN.1 casting or key building surfaces here as an IOException
      // that carries only the original message.
      throw new IOException(ex.getMessage()); }
  }

  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // A single-character input gets an extra XOR with 0x1 before decodeXor runs.
    if (arrayOfChar.length < 2)
      arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x1);
    return arrayOfChar;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decodeXor(char[] paramArrayOfChar)
  {
    char[] arrayOfChar = paramArrayOfChar;
    // Each character is XORed with the key chosen by its index modulo 5. The result is interned,
    // so equal texts share one instance.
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
    // Each of the 25 entries is filled once here, before the array is assigned to the static field
    // that every instance reads.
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
