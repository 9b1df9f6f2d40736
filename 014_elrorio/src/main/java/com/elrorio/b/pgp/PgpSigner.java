/*
 * Produces a detached binary-document signature over a stream or byte array. sign gets a generator
 * from createGenerator, initialised with the private key and, when a signer user ID was given, a
 * hashed subpacket carrying it. It then feeds every input byte to the generator through
 * updateFromStream and has encodeSignature write the result, armored or raw, into a byte array.
 * Any failure in these steps is reported as an IOException with no message or cause.
 */
package com.elrorio.b.pgp;

import com.elrorio.b.Signer;
import com.elrorio.c.Checks;
import com.elrorio.c.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;

public class PgpSigner implements Signer {
    private final PGPPrivateKey privateKey;
    private final int keyAlgorithm;
    private final int hashAlgorithm;
    private final String signerUserId;
    private static final String providerName = "".intern();

    public PgpSigner(PGPPrivateKey privateKey, int keyAlgorithm, int hashAlgorithm, String signerUserId) {
        Checks.notNull(privateKey);
        this.privateKey = privateKey;
        this.keyAlgorithm = keyAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        // signerUserId may be null, in which case createGenerator sets no hashed subpackets.
        this.signerUserId = signerUserId;
    }

    public byte[] sign(InputStream input, boolean armored) throws IOException {
        try {
            PGPSignatureGenerator generator = createGenerator();
            updateFromStream(input, generator);
            return encodeSignature(generator, armored);
        } catch (Exception e) {
            throw new IOException();
        }
    }

    public byte[] sign(byte[] data, boolean armored) throws IOException {
        return sign(new ByteArrayInputStream(data), armored);
    }

    protected PGPSignatureGenerator createGenerator() throws NoSuchAlgorithmException, NoSuchProviderException, PGPException {
        PGPSignatureGenerator generator = new PGPSignatureGenerator(keyAlgorithm, hashAlgorithm, providerName);
        generator.initSign(PGPSignature.BINARY_DOCUMENT, privateKey);
        if (signerUserId != null) {
            PGPSignatureSubpacketGenerator spg = new PGPSignatureSubpacketGenerator();
            // false marks the signer user ID subpacket as not critical.
            spg.setSignerUserID(false, signerUserId);
            generator.setHashedSubpackets(spg.generate());
        }
        return generator;
    }

    /**
     * Reads one byte per call until end of stream and leaves the stream open for the caller to
     * close.
     */
    protected void updateFromStream(InputStream input, PGPSignatureGenerator generator) throws IOException, SignatureException {
        int read;
        while ((read = input.read()) != -1) {
            generator.update((byte) read);
        }
    }

    protected byte[] encodeSignature(PGPSignatureGenerator generator, boolean armored) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // BCPGOutputStream wraps either an ArmoredOutputStream over the buffer or the raw buffer
        // itself.
        BCPGOutputStream out = new BCPGOutputStream(armored ? new ArmoredOutputStream(output) : output);
        generator.generate().encode(out);
        // Closing before reading the buffer lets the armored stream write its closing lines into
        // output; without it the armored result would be cut short.
        StreamUtils.close(out);
        return output.toByteArray();
    }
}
