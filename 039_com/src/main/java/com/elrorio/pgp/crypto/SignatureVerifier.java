/*
 * Checks a detached PGP signature over data from a stream or byte array against a public key ring
 * fixed at construction. parseSignature decodes the signature bytes, unwrapping one compressed
 * layer if present. It takes the first signature in the list, looks up its signing key in the ring
 * by key ID and initializes it for verification. process then feeds every input byte into that
 * signature and calls verify, converting any failure through StreamUtils.toIOException.
 */
package com.elrorio.pgp.crypto;

import com.elrorio.pgp.Verifier;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.SecurityProviders;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;

public class SignatureVerifier implements Verifier {

    /**
     * Message used when a signature does not verify, set by the static initializer below.
     */
    private static final String failureMessage;
    /**
     * Ring searched by key ID for the key that made each signature.
     */
    private final PGPPublicKeyRing keyRing;

    public SignatureVerifier(final PGPPublicKeyRing publicKey) {
        Assert.notNull(publicKey);
        this.keyRing = publicKey;
    }

    @Override
    public void process(final InputStream input,
                        byte[] signed) throws IOException {
        try {
            // The signature is parsed and bound to its key before any input is read, so a
            // malformed signature fails without consuming the stream.
            final PGPSignature sig = parseSignature(signed);
            int ch;
            do {
                // Bytes go to the signature one at a time until read returns -1; the stream is not
                // closed here.
                if ((ch = input.read()) >= 0) {
                    try {
                        sig.update((byte) ch);
                    } catch (Exception exception) {
                        throw asException(exception);
                    }
                }
            } while (ch >= 0);
            try {
                // verify compares the accumulated hash with the signature; a false result becomes
                // an IOException carrying the decoded failure message.
                if (!sig.verify()) {
                    throw new IOException(failureMessage);
                }
            } catch (Exception exception) {
                throw asException(exception);
            }
        } catch (Exception exception) {
            throw StreamUtils.toIOException(exception);
        }
    }

    @Override
    public void process(final byte[] source,
                        final byte[] signed) throws IOException {
        // The byte-array form wraps the source and reuses the stream path above.
        process(new ByteArrayInputStream(source), signed);
    }

    protected PGPSignature parseSignature(final byte[] signed) throws Exception {
        // getDecoderStream accepts both ASCII-armored and binary signature input.
        final PGPObjectFactory factory =
                new PGPObjectFactory(
                        PGPUtil.getDecoderStream(new ByteArrayInputStream(signed)),
                        new JcaKeyFingerprintCalculator());
        String sessionTag;
        PGPSignatureList list;
        sessionTag = DefaultPgpFactory.getSessionTag();
        Object object;
        object = factory.nextObject();
        // Signatures packed inside compressed data are read from the decompressed stream; only one
        // compression layer is unwrapped.
        if (object instanceof PGPCompressedData) {
            final PGPCompressedData cData = (PGPCompressedData) object;
            list =
                    (PGPSignatureList) new PGPObjectFactory(
                            cData.getDataStream(), new JcaKeyFingerprintCalculator())
                            .nextObject();
            if (sessionTag != null) {
                list = (PGPSignatureList) object;
            }
        } else {
            // Any object other than compressed data must be a signature list, or the cast throws
            // and process converts the error.
            list = (PGPSignatureList) object;
        }


        // Only the first signature is checked; any others in the list are ignored.
        final PGPSignature pgpSig = list.get(0);
        // When the ring holds no key with the signature's key ID, getPublicKey returns null.
        final PGPPublicKey publicKey = keyRing.getPublicKey(pgpSig.getKeyID());
        try {
            pgpSig.init(
                    new JcaPGPContentVerifierBuilderProvider().setProvider(SecurityProviders.getProvider()), publicKey);
            if (!Parameters.isEnabled()) {
                DefaultPgpFactory.setSessionTag("");
            }
        } catch (Exception exception) {
            throw asException(exception);
        }


        return pgpSig;
    }

    private static Exception asException(Exception exception) {
        return exception;
    }

    // Decodes the failure message
    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 21;
                    break;
            }
            // Uses the same seven-value cycling mask as the string table in DefaultPgpFactory,
            // here combined with a fixed key.
            chars[index] = (char) (chars[index] ^ (5 ^ mask));
            index++;
        } while (index < chars.length);
        failureMessage = new String(chars).intern();
    }
}
