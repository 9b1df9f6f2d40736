package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.Digest;
import com.elrorio.util.Parameters;
import com.elrorio.util.CryptoProviders;

import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

/**
 * A wrapper class for the signed portion of the signed MIME message.
 */
class SignedPart {

    /**
     * The signer information read from the S/MIME signed message.
     */
    public final SignerInformation signerInfo;

    /**
     * The certificates that match the signer information.
     */
    public final Collection<X509Certificate> certificates;

    /**
     * The digest of the data parsed from the signed message.
     */
    public final Digest digest;

    /**
     * Constructs the signed part.
     *
     * @param signerInfo   The signer information read from the S/MIME signed message.
     * @param certificates The certificates that match the signer information.
     * @param digest       The digest of the data parsed from the signed message.
     */
    SignedPart(SignerInformation signerInfo, Collection<X509Certificate> certificates, Digest digest) {
        this.signerInfo = signerInfo;
        this.certificates = certificates;
        this.digest = digest;
    }

    /**
     * Validates the signature represented by this {@link SignedPart}.
     *
     * @throws Exception if the signature verification failed.
     */
    public void verify() throws Exception {
        JcaSimpleSignerInfoVerifierBuilder builder = new JcaSimpleSignerInfoVerifierBuilder().setProvider(CryptoProviders.provider());
        Parameters[] parameters = SmimeException.getParameters();
        for (X509Certificate certificate : certificates) {
            SignerInformationVerifier verifier = builder.build(certificate);
            if (signerInfo.verify(verifier)) {
                return;
            }
            if (parameters != null) {
                break;
            }
        }
        throw new SignatureMismatchException(digest);
    }

}
