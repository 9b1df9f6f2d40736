/*
 * Checks a detached OpenPGP signature against data using keys from a public key ring.
 * parseSignature decodes the signature bytes, armored or binary and optionally compressed, takes
 * the first signature, finds its key in the ring by key ID and prepares it for checking; process
 * then hashes every input byte and verifies, raising an IOException when the signature does not
 * match. failureMessage, built once in the static initializer, is the text of that exception.
 */
package com.elrorio.pgp.decryption;

import com.elrorio.pgp.Verifier;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;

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

public class PgpVerifier implements Verifier {

    /**
     * Keys are looked up here by key ID for each signature; the constructor requires it to be
     * non-null.
     */
    private final PGPPublicKeyRing keyRing;
    private static final String failureMessage;

    // Decodes the packed message text
    static {
        // Computes failureMessage once at class load by rewriting the characters of a literal in
        // place.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int limit = length;
        char[] buffer = chars;
        int mask = 46;
        int checkEnd;
        if (length <= 1) {
            checkEnd = 0;
        } else {
            checkEnd = 1;
        }
        while (true) {
            if (checkEnd == 0) {
                int currentKey = mask;
                char[] target = buffer;
                int at = position;
                while (true) {
                    char[] output = target;
                    int outputIndex = at;
                    int keyValue = currentKey;
                    char current = target[at];
                    int salt;
                    switch (position % 7) {
                        case 0:
                            salt = 107;
                            break;
                        case 1:
                            salt = 40;
                            break;
                        case 2:
                            salt = 86;
                            break;
                        case 3:
                            salt = 112;
                            break;
                        case 4:
                            salt = 38;
                            break;
                        case 5:
                            salt = 82;
                            break;
                        default:
                            salt = 124;
                            break;
                    }
                    output[outputIndex] = (char) (current ^ (keyValue ^ salt));
                    position++;
                    if (mask != 0) {
                        break;
                    }
                    currentKey = mask;
                    target = buffer;
                    at = mask;
                }
                checkEnd = 1;
                continue;
            }
            if (limit <= position) {
                failureMessage = new String(buffer).intern();
                break;
            }
            checkEnd = 0;
        }
    }

    public PgpVerifier(PGPPublicKeyRing keyRing) {
        Assert.notNull(keyRing);
        this.keyRing = keyRing;
    }

    @Override
    public void process(InputStream in, byte[] sig) throws IOException {
        try {
            PGPSignature signature = parseSignature(sig);
            int ch;
            // The input is read one byte at a time until end of stream, and every byte is hashed;
            // the stream is not closed here.
            while ((ch = in.read()) >= 0) {
                try {
                    signature.update((byte) ch);
                } catch (Exception exception) {
                    throw passThrough(exception);
                }
            }
            try {
                if (!signature.verify()) {
                    // A well-formed signature that does not match the data ends up here; parsing
                    // or key errors surface as exceptions instead.
                    throw new IOException(failureMessage);
                }
                return;
            } catch (Exception exception) {
                throw passThrough(exception);
            }
        } catch (Exception exception) {
            // Every failure, including a failed cast in parseSignature or the mismatch above,
            // leaves this method through StreamUtils.toIOException.
            throw StreamUtils.toIOException(exception);
        }
    }

    @Override
    public void process(byte[] in, byte[] sig) throws IOException {
        // Wraps the array in a stream so both forms share one verification path.
        process(new ByteArrayInputStream(in), sig);
    }

    protected PGPSignature parseSignature(byte[] sig) throws Exception {
        // PGPUtil.getDecoderStream detects and strips ASCII armor, so both armored and binary
        // signatures are accepted.
        PGPObjectFactory pgpObjectFactory = new PGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(sig)), new JcaKeyFingerprintCalculator());
        int[] state = PgpFactoryImpl.getSharedState();
        Object object = pgpObjectFactory.nextObject();
        PGPSignatureList signatureList;
        // A signature inside a compressed packet is unwrapped by reading the first object of its
        // decompressed stream.
        if (object instanceof PGPCompressedData) {
            PGPCompressedData compressedData = (PGPCompressedData) object;
            signatureList = (PGPSignatureList) new PGPObjectFactory(compressedData.getDataStream(), new JcaKeyFingerprintCalculator()).nextObject();
            if (state == null) {
                signatureList = (PGPSignatureList) object;
            }
        } else {
            signatureList = (PGPSignatureList) object;
        }
        // Only the first signature in the list is checked; any others are ignored.
        PGPSignature signature = signatureList.get(0);
        // The ring must hold the key whose ID the signature names, otherwise there is no key to
        // initialise the check with.
        PGPPublicKey keyId = this.keyRing.getPublicKey(signature.getKeyID());
        try {
            // init must happen before any update call in process; it binds the signature to the
            // key and to the provider's verifier.
            signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(SecurityProviders.current()), keyId);
            if ((Parameters.getState()) != null) {
                PgpFactoryImpl.setSharedState(new int[4]);
            }
            return signature;
        } catch (Exception exception) {
            throw passThrough(exception);
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

}
