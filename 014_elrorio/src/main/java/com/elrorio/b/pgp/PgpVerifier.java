/*
 * Checks a detached signature against data with a public key ring. parseSignature reads the first
 * signature from the signature bytes, unwrapping one layer of compression if present, and
 * initialises it with the ring's key matching the signature's key ID. verify then feeds every data
 * byte to it and throws when the check fails.
 */
package com.elrorio.b.pgp;

import com.elrorio.b.Verifier;
import com.elrorio.c.Checks;
import com.elrorio.c.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;

public class PgpVerifier implements Verifier {
    private final PGPPublicKeyRing keyRing;
    private static final String[] strings = new String[]{"".intern(), "".intern()};

    public PgpVerifier(PGPPublicKeyRing keyRing) {
        Checks.notNull(keyRing);
        this.keyRing = keyRing;
    }

    public void verify(InputStream input, byte[] signature) throws IOException {
        try {
            // The signature is parsed and initialised before any data byte is read.
            PGPSignature sig = parseSignature(signature);
            for (int read; (read = input.read()) >= 0; ) {
                sig.update((byte) read);
            }
            // The IOException thrown on a mismatch is caught just below and goes through
            // StreamUtils.unchecked like every other failure.
            if (!sig.verify()) {
                throw new IOException(strings[1]);
            }
        } catch (Exception e) {
            throw StreamUtils.unchecked(e);
        }
    }

    public void verify(byte[] data, byte[] signature) throws IOException {
        verify(new ByteArrayInputStream(data), signature);
    }

    protected PGPSignature parseSignature(byte[] data) throws Exception {
        // getDecoderStream accepts both armored and binary signature input.
        InputStream stream = PGPUtil.getDecoderStream(new ByteArrayInputStream(data));
        PGPObjectFactory pgpFactory = new PGPObjectFactory(stream);
        Object obj = pgpFactory.nextObject();
        PGPSignatureList signatureList;
        if (obj instanceof PGPCompressedData) {
            PGPCompressedData compressed = (PGPCompressedData) obj;
            // Only one compression layer is unwrapped; in either branch, an object other than a
            // signature list throws ClassCastException.
            signatureList = (PGPSignatureList) new PGPObjectFactory(compressed.getDataStream()).nextObject();
        } else {
            signatureList = (PGPSignatureList) obj;
        }
        // Only the first signature is used; any others in the list are ignored.
        PGPSignature sig = signatureList.get(0);
        // The public key is looked up by the signature's key ID in the single ring given at
        // construction.
        sig.initVerify(keyRing.getPublicKey(sig.getKeyID()), strings[0]);
        return sig;
    }
}
