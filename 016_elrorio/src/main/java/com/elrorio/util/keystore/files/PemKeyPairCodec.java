/*
 * Reads and writes a key pair as PEM text, where only the private key is stored and the public
 * half is rebuilt from it on read. The read method finds a begin line and hands the reader to
 * readKeyPair. That method collects the Base64 body, decrypts it when an encryption header is
 * present, parses the DER sequence into RSA CRT or DSA specs and builds both keys with a
 * KeyFactory. The write method takes the encrypted path when the password is non-empty, using a
 * random 8-byte salt both to derive the key and as the cipher IV, and the plain path otherwise.
 * Many branches also test the shared static KeyStoreWriter.flag; the notes below describe the path
 * taken when it is zero.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.inet.Message;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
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
 * Utility class to read and write Base64 encoded DER encoding of key pairs
 * (PEM files).
 */
public class PemKeyPairCodec implements DataCodec<KeyPair> {
    /**
     * Algorithm name given to the SecretKeySpec built on write; the cipher transformation is
     * chosen separately, by name, in encipherData.
     */
    private static final String ENCRYPTION_ALG = xorDecode(toXorChars(""));
    /**
     * Key size in bytes for createKey, which turns it into bits: 24 becomes a request for 24 * 8 =
     * 192 bits.
     */
    private static final int DESEDE_KEY_LENGTH = 24;
    //encryption parameters
    private char[] password;
    /**
     * Text constants used only by index, as charset name, provider name, cipher transformations,
     * PEM marker and header fragments, and exception messages; each index must keep the role the
     * code gives it.
     */
    private static final String[] strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    /**
     * Sets the password to be used to encrypt the key.
     */
    public PemKeyPairCodec(char[] password) {
        // The caller's array is kept as it is, not copied, so later changes to it affect every
        // subsequent read and write.
        this.password = password;
    }

    public PemKeyPairCodec() {
        // An empty password makes write emit only the unencrypted form.
        this(new char[0]);
    }

    /**
     * Lines before either begin marker are skipped; the first marker selects the algorithm
     * strings[0] with end marker strings[23], the second selects strings[19] with strings[18].
     */
    public KeyPair read(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, strings[11]));
        try {
            String line;
            while ((line = reader.readLine()) != null)
                if (line.indexOf(strings[20]) != -1)
                    return readKeyPair(reader, strings[0], strings[23]);
                else if (line.indexOf(strings[22]) != -1)
                    return readKeyPair(reader, strings[19], strings[18]);
            // Reached when the stream ends without any begin marker, which includes empty input.
            throw new IOException(strings[21]);
        } catch (Exception ex) {
            // Every failure, including the IOException just above and any cipher or ASN.1 error
            // from readKeyPair, is passed to IOTools.ioException and its result is thrown.
            throw IOTools.ioException(ex);
        }
    }

    /**
     * Only the private key of the pair is written; read reconstructs the public key from the
     * private structure.
     */
    public void write(KeyPair keyPair, OutputStream output) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, strings[11]));
        PrivateKey privateKey = keyPair.getPrivate();
        // A non-empty password selects the encrypted block; when the flag is non-zero, an
        // unencrypted block is appended after it as well.
        if (password.length > 0) {
            writePrivateKey(privateKey, password, writer);
            if (KeyStoreWriter.flag != 0)
                writePrivateKey(privateKey, writer);
        } else {
            writePrivateKey(privateKey, writer);
        }
        // The flush pushes the buffered text into the stream; the stream itself is left open for
        // the caller.
        writer.flush();
    }

    /**
     * The key is DER-encoded, a fresh salt is drawn and a key is derived from it, and the blob is
     * enciphered with that salt as IV before framing. Any key that is not an RSAPrivateCrtKey is
     * cast to DSAPrivateKey, so other key types end in a ClassCastException.
     */
    private void writePrivateKey(PrivateKey privateKey, char[] password, BufferedWriter writer) throws IOException {
        byte[] keyData = privateKey instanceof RSAPrivateCrtKey ? createKeyBlob((RSAPrivateCrtKey) privateKey) : createKeyBlob((DSAPrivateKey) privateKey);
        byte[] salt = createSalt();
        SecretKey key = createKey(ENCRYPTION_ALG, DESEDE_KEY_LENGTH, salt, password);
        keyData = encipherData(keyData, key, salt);
        writePrivateKeyData(privateKey instanceof RSAPrivateCrtKey ? strings[0] : strings[19], keyData, salt, writer);
    }

    private byte[] createKeyBlob(RSAPrivateCrtKey rsaKey) throws IOException {
        // The fields are given in PKCS#1 order: modulus, public exponent, private exponent, p, q,
        // the two CRT exponents and the coefficient. readKeyPair reads them back at indices 1 to
        // 8, after the version at index 0.
        RSAPrivateKeyStructure keyStruct = new RSAPrivateKeyStructure(rsaKey.getModulus(), rsaKey.getPublicExponent(), rsaKey.getPrivateExponent(), rsaKey.getPrimeP(), rsaKey.getPrimeQ(), rsaKey.getPrimeExponentP(), rsaKey.getPrimeExponentQ(), rsaKey.getCrtCoefficient());
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        ASN1OutputStream out = new ASN1OutputStream(bytesOut);
        out.writeObject(keyStruct);
        // Closing flushes the ASN.1 stream before the bytes are taken.
        out.close();
        return bytesOut.toByteArray();
    }

    private byte[] createKeyBlob(DSAPrivateKey dsaKey) throws IOException {
        return createDSAKeyData(dsaKey);
    }

    /**
     * The same 8 bytes serve as the IV in encipherData and are written as the hex IV header, so a
     * reader recovers both from a single value.
     */
    private byte[] createSalt() {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    /**
     * The OpenSSL password-to-key derivation always yields the same key for the same password and
     * salt. readKeyPair relies on this, deriving the key again from the hex IV in the header.
     */
    private SecretKey createKey(String algorithm, int length, byte[] salt, char[] password) throws IOException {
        OpenSSLPBEParametersGenerator pbeGen = new OpenSSLPBEParametersGenerator();
        pbeGen.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), salt);
        // The length argument is in bytes, while generateDerivedParameters takes bits: 24 gives
        // 192 and 8 gives 64.
        KeyParameter keyParam = (KeyParameter) pbeGen.generateDerivedParameters(length * 8);
        return new SecretKeySpec(keyParam.getKey(), algorithm);
    }

    private byte[] encipherData(byte[] data, SecretKey key, byte[] salt) throws IOException {
        try {
            Cipher c = Cipher.getInstance(strings[7], strings[4]);
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(salt));
            return c.doFinal(data);
        } catch (Exception ex) {
            // Only the cause's text goes into the message; the original exception is not attached
            // as a cause.
            throw new IOException(strings[12] + ex.toString());
        }
    }

    /**
     * Layout: the begin line with the type, the header strings[6], then strings[24] followed by
     * the uppercase hex salt. A blank line follows, then the Base64 body in lines of 64
     * characters, then the end line. readKeyPair trims and appends body lines, so the blank line
     * adds nothing to the data.
     */
    private void writePrivateKeyData(String keyType, byte[] enciphered, byte[] salt, BufferedWriter writer) throws IOException {
        writer.write(strings[17] + keyType + strings[25]);
        writer.newLine();
        writer.write(strings[6]);
        writer.newLine();
        writer.write(strings[24]);
        writeHexEncoded(salt, writer);
        writer.newLine();
        writer.newLine();
        writeEncoded(enciphered, writer);
        writer.newLine();
        writer.write(strings[13] + keyType + strings[25]);
        writer.newLine();
    }

    /**
     * Hex doubles the length, so an 8-byte salt becomes 16 characters.
     */
    private void writeHexEncoded(byte[] bytes, BufferedWriter writer) throws IOException {
        bytes = Hex.encode(bytes);
        for (int i = 0; i != bytes.length; i++) {
            // Hex.encode yields ASCII bytes; each is cast to a char and uppercased before it is
            // written.
            writer.write(Character.toUpperCase((char) bytes[i]));
            if (KeyStoreWriter.flag != 0)
                break;
        }
    }

    /**
     * Splits the Base64 text into lines of at most 64 characters; for example, 150 characters
     * become lines of 64, 64 and 22.
     */
    private void writeEncoded(byte[] data, BufferedWriter writer) throws IOException {
        char[] buf = new char[64];
        byte[] bytes = org.bouncycastle.util.encoders.Base64.encode(data);
        for (int i = 0; i < bytes.length; i += buf.length) {
            int index = 0;
            while (index != buf.length)
                if (i + index >= bytes.length)
                    break;
                else {
                    buf[index] = (char) bytes[i + index];
                    index++;
                    if (KeyStoreWriter.flag != 0)
                        break;
                }
            // index holds the number of characters copied, which is below 64 only for the last
            // chunk.
            writer.write(buf, 0, index);
            writer.newLine();
            if (KeyStoreWriter.flag != 0)
                break;
        }
    }

    /**
     * Unencrypted path: it uses the type labels strings[15] and strings[14], which differ from the
     * encrypted labels, and Base64Format.formatData lays out the body.
     */
    private void writePrivateKey(PrivateKey key, BufferedWriter writer) throws IOException {
        // Any key that is not an RSAPrivateKey is labelled and encoded as DSA.
        String type = (key instanceof RSAPrivateKey ? strings[15] : strings[14]);
        writer.write(strings[17] + type + strings[16]);
        writer.newLine();
        writer.write(Base64Format.formatData(getKeyData(key)));
        writer.newLine();
        writer.write(strings[13] + type + strings[16]);
        writer.newLine();
    }

    private byte[] getKeyData(PrivateKey key) throws IOException {
        return key instanceof RSAPrivateKey ? createRSAKeyData((RSAPrivateKey) key) : createDSAKeyData((DSAPrivateKey) key);
    }

    /**
     * getEncoded gives a PKCS#8 PrivateKeyInfo; only the inner private key structure is
     * re-encoded, giving the PKCS#1 form used in this kind of PEM body.
     */
    public static byte[] createRSAKeyData(RSAPrivateKey key) throws IOException {
        ByteArrayInputStream bIn = new ByteArrayInputStream(key.getEncoded());
        ASN1InputStream aIn = new ASN1InputStream(bIn);
        PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) aIn.readObject());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        aOut.writeObject(info.parsePrivateKey());
        return bOut.toByteArray();
    }

    /**
     * Builds the sequence version 0, p, q, g, y, x, which readKeyPair reads back in the same index
     * order.
     */
    public static byte[] createDSAKeyData(DSAPrivateKey key) throws IOException {
        byte[] returnValue;
        ByteArrayInputStream bIn = new ByteArrayInputStream(key.getEncoded());
        ASN1InputStream aIn = new ASN1InputStream(bIn);
        PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) aIn.readObject());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        DSAParameter params = DSAParameter.getInstance(info.getPrivateKeyAlgorithm().getParameters());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(0));
        v.add(new DERInteger(params.getP()));
        v.add(new DERInteger(params.getQ()));
        v.add(new DERInteger(params.getG()));
        BigInteger x = key.getX();
        // The PKCS#8 DSA encoding holds only x, so the public value is recomputed as y = g^x mod
        // p.
        BigInteger y = params.getG().modPow(x, params.getP());
        v.add(new DERInteger(y));
        v.add(new DERInteger(x));
        aOut.writeObject(new DERSequence(v));
        returnValue = bOut.toByteArray();
        // When the flag is non-zero, this also flips the static Message.enabled as a side effect
        // of encoding.
        if (KeyStoreWriter.flag != 0)
            Message.enabled = !Message.enabled;
        return returnValue;
    }

    /**
     * The algorithm argument picks the RSA or DSA parse, and endMarker stops line collection.
     */
    private KeyPair readKeyPair(BufferedReader reader, String algorithm, String endMarker) throws Exception {
        String line;
        StringBuffer keyData = new StringBuffer();
        boolean encrypted = false;
        String iv = null;
        while ((line = reader.readLine()) != null) {
            // The encryption header sets the flag for decryption, and with the flag at zero it is
            // kept out of the body text.
            if (line.startsWith(strings[6])) {
                encrypted = true;
                if (KeyStoreWriter.flag == 0)
                    continue;
            }
            if (line.startsWith(strings[8])) {
                // Everything after the first 10 characters of the IV header line is kept as the
                // algorithm and IV text.
                iv = line.substring(10);
                if (KeyStoreWriter.flag == 0)
                    continue;
            }
            // Lines after the end marker are never read from the stream.
            if (line.indexOf(endMarker) != -1)
                break;
            // Trimming drops surrounding whitespace so it never reaches the Base64 decoder.
            keyData.append(line.trim());
            if (KeyStoreWriter.flag != 0)
                break;
        }
        byte[] data;
        if (encrypted) {
            StringTokenizer tknizer = new StringTokenizer(iv, "");
            String dekAlgName = tknizer.nextToken();
            decrypt:
            {
                // This branch mirrors writePrivateKey: a 24-byte key is derived with the IV as
                // salt and decrypted with the transformation strings[7].
                if (dekAlgName.equals(strings[2])) {
                    String blockAlgName = strings[1];
                    byte[] ivBytes = Hex.decode(tknizer.nextToken());

                    SecretKey key = createKey(blockAlgName, DESEDE_KEY_LENGTH, ivBytes, password);

                    Cipher c1 = Cipher.getInstance(strings[7], strings[4]);

                    c1.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));

                    data = c1.doFinal(org.bouncycastle.util.encoders.Base64.decode(keyData.toString()));
                    if (KeyStoreWriter.flag == 0)
                        break decrypt;
                }
                // The second supported scheme derives an 8-byte key (64 bits) and decrypts with
                // the transformation strings[10].
                if (dekAlgName.equals(strings[9])) {
                    String blockAlgName = strings[5];
                    byte[] ivBytes = Hex.decode(tknizer.nextToken());

                    SecretKey key = createKey(blockAlgName, 8, ivBytes, password);

                    Cipher c1 = Cipher.getInstance(strings[10], strings[4]);

                    c1.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));

                    data = c1.doFinal(org.bouncycastle.util.encoders.Base64.decode(keyData.toString()));
                    if (KeyStoreWriter.flag == 0)
                        break decrypt;
                }
                // With the flag at zero, each matching branch leaves the block early, so only an
                // unrecognised algorithm name reaches this throw.
                throw new IOException(strings[3]);
            }
            if (KeyStoreWriter.flag != 0)
                data = org.bouncycastle.util.encoders.Base64.decode(keyData.toString());
        } else {
            // Without an encryption header, the collected text is taken as the DER key directly.
            data = org.bouncycastle.util.encoders.Base64.decode(keyData.toString());
        }
        ByteArrayInputStream dIn = new ByteArrayInputStream(data);
        ASN1InputStream aIn = new ASN1InputStream(dIn);
        ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
        KeySpec pubSpec, privSpec;
        label8:
        {
            // Index 0 is the version and is not used; the public spec needs only the modulus and
            // public exponent.
            if (algorithm.equals(strings[0])) {
                DERInteger v = (DERInteger) seq.getObjectAt(0);
                DERInteger mod = (DERInteger) seq.getObjectAt(1);
                DERInteger pubExp = (DERInteger) seq.getObjectAt(2);
                DERInteger privExp = (DERInteger) seq.getObjectAt(3);
                DERInteger p1 = (DERInteger) seq.getObjectAt(4);
                DERInteger p2 = (DERInteger) seq.getObjectAt(5);
                DERInteger exp1 = (DERInteger) seq.getObjectAt(6);
                DERInteger exp2 = (DERInteger) seq.getObjectAt(7);
                DERInteger crtCoef = (DERInteger) seq.getObjectAt(8);
                pubSpec = new RSAPublicKeySpec(mod.getValue(), pubExp.getValue());
                privSpec = new RSAPrivateCrtKeySpec(mod.getValue(), pubExp.getValue(), privExp.getValue(), p1.getValue(), p2.getValue(), exp1.getValue(), exp2.getValue(), crtCoef.getValue());
                if (KeyStoreWriter.flag == 0)
                    break label8;
            }

            // Reached for any algorithm other than strings[0]; the index order matches
            // createDSAKeyData.
            DERInteger v = (DERInteger) seq.getObjectAt(0);
            DERInteger p = (DERInteger) seq.getObjectAt(1);
            DERInteger q = (DERInteger) seq.getObjectAt(2);
            DERInteger g = (DERInteger) seq.getObjectAt(3);
            DERInteger y = (DERInteger) seq.getObjectAt(4);
            DERInteger x = (DERInteger) seq.getObjectAt(5);
            pubSpec = new DSAPublicKeySpec(y.getValue(), p.getValue(), q.getValue(), g.getValue());
            privSpec = new DSAPrivateKeySpec(x.getValue(), p.getValue(), q.getValue(), g.getValue());
        }
        // The factory comes from the provider strings[4] and must accept the spec types built
        // above for the chosen algorithm.
        KeyFactory fact = KeyFactory.getInstance(algorithm, strings[4]);
        KeyPair pair = new KeyPair(fact.generatePublic(pubSpec), fact.generatePrivate(privSpec));
        return pair;
    }

    /**
     * Convert string to corresponding xor chars sequence.
     *
     * @param s string to process
     * @return array of xor chars
     */
    private static char[] toXorChars(String s) {
        // Strings of two or more characters are returned unchanged; a single character is XORed
        // with 0x57.
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x57;
        }
        return result;
    }

    /**
     * Decode xor chars sequence to string.
     *
     * @param chars xor chars sequence
     * @return decoded string
     */
    private static String xorDecode(char[] chars) {
        // Each character is XORed in place with a key that repeats every five positions: 28, 94,
        // 119, 86, 87. For example, index 7 uses 7 % 5 = 2, so the key is 119.
        int i;
        int n = chars.length;
        for (i = 0; n > i; i = i + 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical pooled instance of the decoded text; the caller's array is
        // left holding the decoded characters.
        return new String(chars).intern();
    }
}
