package com.elrorio.pgp.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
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
}
