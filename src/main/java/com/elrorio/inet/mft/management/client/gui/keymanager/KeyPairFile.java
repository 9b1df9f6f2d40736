/*
 * Reads and writes one private key as a text key block, so the key-manager GUI can import and
 * export key pairs. getKeyPair scans the file for one of two begin markers and hands the reader to
 * readKeyPair. readKeyPair collects the Base64 body, decrypts it when an encryption header is
 * present, and rebuilds both the public and the private key from an ASN.1 integer sequence.
 * setKeyPair goes the other way: a non-empty password selects writeEncryptedKey (random salt,
 * OpenSSL-style key derivation, cipher, hex salt header and 64-character Base64 lines), while an
 * empty one selects writePlainKey. Both directions share the file and password fields and take
 * their text constants from the strings table, which is filled at class load.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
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

/**
 * One instance can round-trip a key through the same file. Only the private key of a record is
 * ever written, and on reading the public key is recomputed from the private key's fields.
 */
public class KeyPairFile implements KeyPairImporter, KeyPairExporter {

    /**
     * Algorithm name attached to the derived SecretKeySpec when encrypting; it is set in the
     * static block below.
     */
    private static final String keyAlgorithm;

    /**
     * Size in bytes of the derived encryption key; deriveKey asks for keyLength * 8 = 192 bits.
     */
    private static final int keyLength = 24;
    /**
     * Only stored and returned for callers; no read or write path here uses it, and null is
     * allowed.
     */
    private String alias;
    protected File file;
    /**
     * An empty array makes setKeyPair write an unencrypted key, and the same array is the
     * passphrase readKeyPair decrypts with. setPassword stores the caller's array itself, so later
     * changes the caller makes to that array show up here.
     */
    protected char[] password;

    static {
        keyAlgorithm = unscrambleString(scrambleChars(""));
    }

    /**
     * Goes through the setters, so a null file or password fails Assert.notNull at construction
     * rather than at first file access.
     */
    public KeyPairFile(String alias, File file, char[] password) {
        setAlias(alias);
        setFile(file);
        setPassword(password);
    }

    public KeyPairFile(File file, char[] password) {
        this(null, file, password);
    }

    /**
     * Uses an empty password, so setKeyPair on this instance writes an unencrypted key.
     */
    public KeyPairFile(File file) {
        this(file, new char[0]);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Synchronized on the same lock as getKeyPair and setKeyPair, so the file cannot be swapped on
     * this instance while one of them is running.
     */
    public synchronized File getFile() {
        return file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * Returns the first key block found. Each line is checked for strings[20], then strings[23],
     * and the matching branch passes readKeyPair an algorithm name (strings[9] or strings[19]) and
     * the end marker that stops its scan. The reader is left just past the marker line, so
     * readKeyPair continues from there. A file with neither marker ends in IOException with
     * strings[22], and the reader is closed on every path.
     */
    public synchronized KeyPairRecord getKeyPair() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.indexOf(strings[20]) != -1) {
                    return new KeyPairRecord(
                        readKeyPair(reader, strings[9], strings[24])
                    );
                } else if (line.indexOf(strings[23]) != -1) {
                    return new KeyPairRecord(
                        readKeyPair(reader, strings[19], strings[21])
                    );
                }
            }

            throw new IOException(strings[22]);
        } finally {
            IOTools.close(reader);
        }
    }

    /**
     * Only keyPair.getPrivate() is written. FileWriter truncates the file as soon as it opens, so
     * an exception during encoding leaves it empty or partly written; the writer is closed in
     * finally either way.
     */
    public synchronized void setKeyPair(KeyPairRecord keyPair) throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));

        try {
            PrivateKey privateKey = keyPair.getPrivate();
            if (password.length > 0) {
                writeEncryptedKey(privateKey, password, writer);
            } else {
                writePlainKey(privateKey, writer);
            }
        } finally {
            IOTools.close(writer);
        }
    }

    /**
     * A key that is not an RSAPrivateCrtKey is cast to DSAPrivateKey, so any other key type fails
     * with ClassCastException. The 8-byte salt is both the derivation salt and the cipher IV, and
     * it is written into the header so readKeyPair can repeat the derivation.
     */
    private void writeEncryptedKey(PrivateKey privateKey,
                                   char[] password,
                                   BufferedWriter writer) throws IOException {
        byte[] encodedKey = privateKey instanceof RSAPrivateCrtKey
            ? encodeRsaKey((RSAPrivateCrtKey) privateKey)
            : encodeDsaKey((DSAPrivateKey) privateKey);

        byte[] salt = generateSalt();
        SecretKey secretKey = deriveKey(keyAlgorithm, keyLength, salt, password);

        byte[] encodedEnc = encrypt(encodedKey, secretKey, salt);

        String algorithm = privateKey instanceof RSAPrivateCrtKey ? strings[9] : strings[19];
        writeEncryptedPem(algorithm, encodedEnc, salt, writer);
    }

    /**
     * Produces the nine-field sequence (version, modulus, public exponent, private exponent, p, q,
     * dP, dQ, coefficient). readKeyPair's RSA branch reads these same fields from positions 1 to
     * 8.
     */
    private byte[] encodeRsaKey(RSAPrivateCrtKey privateKey) throws IOException {
        RSAPrivateKeyStructure rsaKey = new RSAPrivateKeyStructure(
            privateKey.getModulus(),
            privateKey.getPublicExponent(),
            privateKey.getPrivateExponent(),
            privateKey.getPrimeP(),
            privateKey.getPrimeQ(),
            privateKey.getPrimeExponentP(),
            privateKey.getPrimeExponentQ(),
            privateKey.getCrtCoefficient());

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ASN1OutputStream aos = new ASN1OutputStream(os);
        aos.writeObject(rsaKey);
        // Closing flushes the ASN.1 stream into os before its bytes are taken.
        aos.close();
        return os.toByteArray();
    }

    private byte[] encodeDsaKey(DSAPrivateKey privateKey) throws IOException {
        return toDsaPrivateKeyBytes(privateKey);
    }

    /**
     * Fresh random bytes on every write, so encrypting the same key twice gives different output.
     */
    private byte[] generateSalt() {
        byte[] salt = new byte[8];

        SecureRandom rnd = new SecureRandom();
        rnd.nextBytes(salt);

        return salt;
    }

    /**
     * Uses OpenSSL's password-to-key scheme through OpenSSLPBEParametersGenerator. The length is
     * requested in bits, so 24 bytes becomes 192. The algorithm argument only labels the
     * SecretKeySpec; the key bytes depend on the password and salt alone.
     */
    private SecretKey deriveKey(String algorithm,
                                int keyLength,
                                byte[] salt,
                                char[] password) throws IOException {
        OpenSSLPBEParametersGenerator pGen = new OpenSSLPBEParametersGenerator();

        pGen.init(
            PBEParametersGenerator.PKCS5PasswordToBytes(password),
            salt);

        KeyParameter keyParams = (KeyParameter) pGen.generateDerivedParameters(keyLength * 8);
        return new SecretKeySpec(keyParams.getKey(), algorithm);
    }

    /**
     * The cipher name comes from strings[7] and the provider from strings[5]. Any failure, such as
     * an unknown cipher, an unknown provider or a rejected key, becomes an IOException whose
     * message is strings[6] followed by the exception text.
     */
    private byte[] encrypt(byte[] data,
                           SecretKey secretKey,
                           byte[] salt) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(strings[7], strings[5]);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(salt));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IOException(strings[6] + e.toString());
        }
    }

    /**
     * Writes, in this order: the begin line (strings[1], algorithm, strings[18]); the strings[10]
     * line, which readKeyPair treats as the encrypted flag; strings[17] followed by the hex salt;
     * a blank separator line; the Base64 body; and the end line, which starts with strings[4].
     */
    private void writeEncryptedPem(String algorithm,
                                   byte[] encKeyData,
                                   byte[] salt,
                                   BufferedWriter writer) throws IOException {
        writer.write(strings[1] + algorithm + strings[18]);
        writer.newLine();
        writer.write(strings[10]);
        writer.newLine();
        writer.write(strings[17]);
        writeHex(salt, writer);
        writer.newLine();
        writer.newLine();
        writeBase64(encKeyData, writer);
        writer.newLine();
        writer.write(strings[4] + algorithm + strings[18]);
        writer.newLine();
    }

    /**
     * Hex.encode gives two ASCII digits per byte, and each is upper-cased on its own, so an 8-byte
     * salt becomes 16 characters.
     */
    private void writeHex(byte[] salt, BufferedWriter writer) throws IOException {
        byte[] digits = Hex.encode(salt);
        for (int i = 0; i != digits.length; i++) {
            writer.write(Character.toUpperCase((char) digits[i]));
        }
    }

    /**
     * Splits the Base64 text into lines of at most 64 characters. The inner loop stops at 64
     * characters or at the end of the text, while x always advances by a full 64. For 150 encoded
     * characters this writes lines of 64, 64 and 22; an empty key writes nothing.
     */
    private void writeBase64(byte[] key, BufferedWriter writer) throws IOException {
        char[] encodedChars = new char[64];
        byte[] encoded = Base64.encode(key);
        int x = 0;
        while (x < encoded.length) {
            int n = 0;
            while (n != encodedChars.length && x + n < encoded.length) {
                encodedChars[n] = (char) encoded[x + n];
                n++;
            }

            writer.write(encodedChars, 0, n);
            writer.newLine();
            x += encodedChars.length;
        }
    }

    /**
     * Writes the unencrypted block: a begin line, the Base64Format output of encodeKey, and an end
     * line. Begin and end differ only in their prefix (strings[1] or strings[4]) and share the
     * algorithm text and the strings[0] suffix. Any key that is not an RSAPrivateKey takes the DSA
     * path.
     */
    private void writePlainKey(PrivateKey privateKey, BufferedWriter buffer) throws IOException {
        String algorithm = privateKey instanceof RSAPrivateKey ? strings[3] : strings[2];
        buffer.write(strings[1] + algorithm + strings[0]);
        buffer.newLine();
        buffer.write(Base64Format.formatData(encodeKey(privateKey)));
        buffer.newLine();
        buffer.write(strings[4] + algorithm + strings[0]);
        buffer.newLine();
    }

    private byte[] encodeKey(PrivateKey key) throws IOException {
        return key instanceof RSAPrivateKey ? piToRsaPkcs1((RSAPrivateKey) key) : toDsaPrivateKeyBytes((DSAPrivateKey) key);
    }

    /**
     * Parses the key's PKCS#8 encoding as a PrivateKeyInfo and re-encodes only the inner
     * private-key structure, which is the sequence readKeyPair's RSA branch expects.
     */
    public static byte[] piToRsaPkcs1(RSAPrivateKey rsaPrivKey) throws IOException {
        ByteArrayInputStream buffer = new ByteArrayInputStream(rsaPrivKey.getEncoded());
        ASN1InputStream asn1In = new ASN1InputStream(buffer);
        PrivateKeyInfo pki = new PrivateKeyInfo((ASN1Sequence) asn1In.readObject());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ASN1OutputStream aos = new ASN1OutputStream(out);
        aos.writeObject(pki.getPrivateKey());
        return out.toByteArray();
    }

    /**
     * Builds the six-integer sequence 0, p, q, g, y, x from the PKCS#8 algorithm parameters and
     * the private value. readKeyPair's DSA branch reads p, q, g, y and x from positions 1 to 5.
     */
    public static byte[] toDsaPrivateKeyBytes(DSAPrivateKey dsaPrivKey) throws IOException {
        ByteArrayInputStream buffer = new ByteArrayInputStream(dsaPrivKey.getEncoded());
        ASN1InputStream asn1In = new ASN1InputStream(buffer);
        PrivateKeyInfo pki = new PrivateKeyInfo((ASN1Sequence) asn1In.readObject());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ASN1OutputStream aos = new ASN1OutputStream(out);
        DSAParameter params = DSAParameter.getInstance(pki.getAlgorithmId().getParameters());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(0));
        v.add(new DERInteger(params.getP()));
        v.add(new DERInteger(params.getQ()));
        v.add(new DERInteger(params.getG()));

        // The public value is recomputed as y = g^x mod p; for example, g = 4, x = 3 and p = 23
        // give 64 mod 23 = 18.
        BigInteger y = params.getG().modPow(dsaPrivKey.getX(), params.getP());
        v.add(new DERInteger(y));
        v.add(new DERInteger(dsaPrivKey.getX()));
        DERSequence seq = new DERSequence(v);
        aos.writeObject(seq);
        return out.toByteArray();
    }

    /**
     * Reads lines until the end delimiter or end of file. A line starting with strings[10] sets
     * the encrypted flag, and a line starting with strings[13] keeps its text from index 10 as the
     * cipher info. Every other line is trimmed and appended to the Base64 body.
     */
    private KeyPair readKeyPair(BufferedReader reader,
                                String algorithm,
                                String delimiter) throws IOException {
        boolean isEncrypted = false;
        String dekInfo = null;
        StringBuffer key = new StringBuffer();

        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith(strings[10])) {
                isEncrypted = true;
            } else if (line.startsWith(strings[13])) {
                dekInfo = line.substring(10);
            } else if (line.indexOf(delimiter) != -1) {
                break;
            } else {
                key.append(line.trim());
            }
        }

        try {
            byte[] encoded;
            if (isEncrypted) {
                StringTokenizer tokenizer = new StringTokenizer(dekInfo, "");

                String algorithm2 = tokenizer.nextToken();
                // A first token of strings[16] selects a 24-byte derived key with cipher
                // strings[7], and strings[11] selects an 8-byte key with cipher strings[8]. In
                // both cases the following hex token is used as salt and IV, just as
                // writeEncryptedKey uses its salt. Any other first token raises IOException with
                // strings[14].
                if (algorithm2.equals(strings[16])) {
                    String algorithm3 = strings[12];
                    byte[] iv = Hex.decode(tokenizer.nextToken());
                    SecretKey secretKey = deriveKey(algorithm3, 24, iv, password);
                    Cipher cipher = Cipher.getInstance(strings[7], strings[5]);
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
                    encoded = cipher.doFinal(Base64.decode(key.toString()));
                } else if (algorithm2.equals(strings[11])) {
                    String algorithm3 = strings[15];
                    byte[] iv = Hex.decode(tokenizer.nextToken());
                    SecretKey secretKey = deriveKey(algorithm3, 8, iv, password);
                    Cipher cipher = Cipher.getInstance(strings[8], strings[5]);
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
                    encoded = cipher.doFinal(Base64.decode(key.toString()));
                } else {
                    throw new IOException(strings[14]);
                }
            } else {
                encoded = Base64.decode(key.toString());
            }

            // The decrypted or plain bytes must form one ASN.1 sequence of integers. The algorithm
            // name chosen in getKeyPair decides whether nine RSA fields or six DSA fields are read
            // from it.
            ASN1InputStream aos = new ASN1InputStream(new ByteArrayInputStream(encoded));
            ASN1Sequence sequence = (ASN1Sequence) aos.readObject();
            KeySpec pubSpec, privSpec;
            if (algorithm.equals(strings[9])) {
                DERInteger v1 = (DERInteger) sequence.getObjectAt(0);
                DERInteger v2 = (DERInteger) sequence.getObjectAt(1);
                DERInteger v3 = (DERInteger) sequence.getObjectAt(2);
                DERInteger v4 = (DERInteger) sequence.getObjectAt(3);
                DERInteger v5 = (DERInteger) sequence.getObjectAt(4);
                DERInteger v6 = (DERInteger) sequence.getObjectAt(5);
                DERInteger v7 = (DERInteger) sequence.getObjectAt(6);
                DERInteger v8 = (DERInteger) sequence.getObjectAt(7);
                DERInteger v9 = (DERInteger) sequence.getObjectAt(8);
                // The public key is rebuilt from the modulus and public exponent at positions 1
                // and 2 of the same structure, so the file needs no separate public key.
                pubSpec = new RSAPublicKeySpec(v2.getValue(), v3.getValue());
                privSpec = new RSAPrivateCrtKeySpec(v2.getValue(), v3.getValue(), v4.getValue(), v5.getValue(), v6.getValue(),
                    v7.getValue(), v8.getValue(), v9.getValue());
            } else {
                DERInteger v1 = (DERInteger) sequence.getObjectAt(0);
                DERInteger v2 = (DERInteger) sequence.getObjectAt(1);
                DERInteger v3 = (DERInteger) sequence.getObjectAt(2);
                DERInteger v4 = (DERInteger) sequence.getObjectAt(3);
                DERInteger v5 = (DERInteger) sequence.getObjectAt(4);
                DERInteger v6 = (DERInteger) sequence.getObjectAt(5);
                // For DSA, positions 1 to 5 are p, q, g, y and x, giving the public spec (y, p, q,
                // g) and the private spec (x, p, q, g).
                pubSpec = new DSAPublicKeySpec(v5.getValue(), v2.getValue(), v3.getValue(), v4.getValue());
                privSpec = new DSAPrivateKeySpec(v6.getValue(), v2.getValue(), v3.getValue(), v4.getValue());
            }

            // Both keys come from one KeyFactory for the chosen algorithm from provider
            // strings[5]. Any exception from decrypting, parsing or key building is rethrown as an
            // IOException that carries only the original message.
            KeyFactory factory = KeyFactory.getInstance(algorithm, strings[5]);
            return new KeyPair(
                factory.generatePublic(pubSpec),
                factory.generatePrivate(privSpec)
            );
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Text constants used by position throughout the class; each entry is computed once at class
     * load.
     */
    private static final String[] strings = {
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars(""))
    };

    // first step of decoding the encoded string constants
    private static char[] scrambleChars(String s) {
        // Only a one-character input has its first character XORed with 0x23; longer input is
        // returned unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String unscrambleString(char[] chars) {
        // The key depends on position: index 7 gives 7 % 5 = 2, so key 67. The array is changed in
        // place, and the result is interned so equal constants share one String.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
