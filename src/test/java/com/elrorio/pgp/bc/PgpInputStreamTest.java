package com.elrorio.pgp.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.junit.Test;

public class PgpInputStreamTest {

    private static final byte[] DATA = "line one\nline two\n".getBytes(StandardCharsets.US_ASCII);

    private static void writeLiteral(OutputStream out) throws IOException {
        PGPLiteralDataGenerator literal = new PGPLiteralDataGenerator();
        OutputStream body = literal.open(out, PGPLiteralData.BINARY, "report.txt", DATA.length, new Date());
        body.write(DATA);
        literal.close();
    }

    private static byte[] literal() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeLiteral(out);
        return out.toByteArray();
    }

    private static String readAll(byte[] message) throws IOException {
        PgpInputStream in = new PgpInputStream(new ByteArrayInputStream(message), null, null, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int first = in.read();
        out.write(first);
        byte[] buffer = new byte[5];
        int n;
        while ((n = in.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, n);
        }
        assertEquals(-1, in.read());
        return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }

    @Test
    public void readsPlainCompressedAndArmoredLiteralData() throws Exception {
        assertEquals("line one\nline two\n", readAll(literal()));

        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        PGPCompressedDataGenerator zip = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
        writeLiteral(zip.open(compressed));
        zip.close();
        assertEquals("line one\nline two\n", readAll(compressed.toByteArray()));

        ByteArrayOutputStream armored = new ByteArrayOutputStream();
        ArmoredOutputStream armor = new ArmoredOutputStream(armored);
        armor.write(literal());
        armor.close();
        assertEquals("line one\nline two\n", readAll(armored.toByteArray()));
    }

    @Test
    public void signedDataIsReadWithoutAVerifyingRing() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PGPKeyPair pair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
        PGPSignatureGenerator signer = new PGPSignatureGenerator(
                new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, PGPUtil.SHA256));
        signer.init(PGPSignature.BINARY_DOCUMENT, pair.getPrivateKey());
        signer.update(DATA);

        ByteArrayOutputStream message = new ByteArrayOutputStream();
        signer.generateOnePassVersion(false).encode(message);
        writeLiteral(message);
        signer.generate().encode(message);
        assertEquals("line one\nline two\n", readAll(message.toByteArray()));
    }

    @Test
    public void somethingOtherThanDataIsRejected() throws Exception {
        try {
            new PgpInputStream(new ByteArrayInputStream(new byte[0]), null, null, null);
            fail();
        } catch (IOException expected) {
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PGPKeyPair pair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
        try {
            new PgpInputStream(new ByteArrayInputStream(pair.getPublicKey().getEncoded()), null, null, null);
            fail();
        } catch (IOException expected) {
            assertEquals("Unsupported file type.", expected.getMessage());
        }
    }

    @Test
    public void decryptsWithTheSecretKeyRingAndRefusesAWrongPassphraseOrPlainData() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PGPKeyPair pair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
        char[] passphrase = "secret".toCharArray();
        PGPSecretKeyRing ring = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair, "ann@example.com",
                sha1, null, null, new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, PGPUtil.SHA256),
                new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.CAST5, sha1).setProvider("BC").build(passphrase))
                .generateSecretKeyRing();

        PGPEncryptedDataGenerator encryptor = new PGPEncryptedDataGenerator(
                new JcePGPDataEncryptorBuilder(PGPEncryptedData.CAST5).setSecureRandom(new SecureRandom()).setProvider("BC"));
        encryptor.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(pair.getPublicKey()).setProvider("BC"));
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        OutputStream body = encryptor.open(encrypted, new byte[1024]);
        writeLiteral(body);
        body.close();

        PgpInputStream in = new PgpInputStream(new ByteArrayInputStream(encrypted.toByteArray()), ring, passphrase, null);
        byte[] buffer = new byte[DATA.length];
        int read = 0;
        int n;
        while (read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) != -1) {
            read += n;
        }
        assertEquals("line one\nline two\n", new String(buffer, 0, read, StandardCharsets.US_ASCII));

        try {
            new PgpInputStream(new ByteArrayInputStream(encrypted.toByteArray()), ring, "wrong".toCharArray(), null);
            fail("wrong passphrase");
        } catch (IOException expected) {
        }
        try {
            new PgpInputStream(new ByteArrayInputStream(literal()), ring, passphrase, null);
            fail("not encrypted");
        } catch (IOException expected) {
        }
    }
}
