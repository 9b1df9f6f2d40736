package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.DigestHeader;
import com.elrorio.util.SecurityProviders;

import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

class SignatureCheck {
    public final SignerInformation signerInformation;
    public final Collection<X509Certificate> certificates;
    public final DigestHeader header;

    private SignatureCheck(SignerInformation signerInformation, Collection<X509Certificate> certificates, DigestHeader header) {
        this.signerInformation = signerInformation;
        this.certificates = certificates;
        this.header = header;
    }

    public void verify() throws Exception {
        final JcaSimpleSignerInfoVerifierBuilder builder = new JcaSimpleSignerInfoVerifierBuilder().setProvider(SecurityProviders.current());
        String[] _lb = As2Exception.getStrings();
        for (X509Certificate certificate : certificates) {
            SignerInformationVerifier verifier = builder.build(certificate);

            try {
                if (signerInformation.verify(verifier)) {
                    return;
                }
            } catch (Exception e) {
                throw wrap(e);
            }
            if (_lb == null) {
                break;
            }
        }

        throw new MessageRejectedException(header);
    }

    SignatureCheck(SignerInformation signerInformation1, Collection certificates1, DigestHeader header1, Placeholder placeholder) {
        this(signerInformation1, certificates1, header1);
    }

    private static Exception wrap(Exception exception) {
        return exception;
    }
}
