package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.as2.protocol.messages.MicResult;

import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

class SignatureVerification
{

    public final SignerInformation signerInfo;
    public final Collection<X509Certificate> certificates;
    public final MicResult digest;
    private static final String providerName;

    // XOR-decodes the string constant of this class.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean first = length <= 1;
        while (first || index < length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
            first = false;
        }
        providerName = new String(chars).intern();
    }

    private SignatureVerification(SignerInformation signerInfo, Collection<X509Certificate> certificates, MicResult digest) {
        this.signerInfo = signerInfo;
        this.certificates = certificates;
        this.digest = digest;
    }

    SignatureVerification(SignerInformation signerInfo, Collection certificates, MicResult digest, ConstructorMarker marker) {
        this(signerInfo, certificates, digest);
    }

    public void verifySignature() throws Exception {
        int flag = Flags.controlFlag;
        JcaSimpleSignerInfoVerifierBuilder builder = (new JcaSimpleSignerInfoVerifierBuilder()).setProvider(providerName);

        for (X509Certificate certificate : this.certificates) {
            SignerInformationVerifier signerVerifier = builder.build(certificate);
            if (this.signerInfo.verify(signerVerifier)) {
                return;
            }
            if (flag != 0) {
                break;
            }
        }

        throw new InvalidSignatureException(this.digest, null);
    }
}
