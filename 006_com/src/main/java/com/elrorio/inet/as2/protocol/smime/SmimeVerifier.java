package com.elrorio.inet.as2.protocol.smime;

import com.elrorio.inet.as2.protocol.AlgorithmNames;
import com.elrorio.inet.as2.protocol.messages.MicResult;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.keystore.KeyStores;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.mail.smime.SMIMESignedParser;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class SmimeVerifier implements Verifier2 {

    private static final int[] MASKS = {18, 84, 95, 39, 55, 69, 70};
    private static final String[] STRINGS = new String[2];

    static {
        unpack("", 6, 53);
    }

    private final X509Certificate[] certificates;

    public static SmimeVerifier fromKeyStore(KeyStore keyStore) {
        try {
            List<X509Certificate> certificates = new LinkedList<>();
            String[] aliases = KeyStores.getAliases(keyStore);
            for(String alias : aliases) {
                certificates.add((X509Certificate) keyStore.getCertificate(alias));
            }
            return new SmimeVerifier(certificates.toArray(new X509Certificate[certificates.size()]));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public SmimeVerifier(X509Certificate...certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    @Override
    public MicResult verify(MimeMultipart multiPart) throws Flags {
        try {

            SignerContext context = parseSigner(multiPart);
            context.verify();

            return context.digestInfo;

        } catch (Exception e) {
            throw Flags.wrap(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[1] + Arrays.toString(certificates) + '}';
    }

    private SignerContext parseSigner(MimeMultipart multiPart) throws Exception {
        DigestCalculatorProvider provider = new JcaDigestCalculatorProviderBuilder()
                .setProvider(ProviderSource.provider())
                .build();

        SMIMESignedParser parser = new SMIMESignedParser(provider, multiPart, STRINGS[0]);

        SignerInformation signerInfo = parser
                .getSignerInfos()
                .getSigners()
                .iterator()
                .next();

        MicResult digest = new MicResult(
                signerInfo.getContentDigest(),
                AlgorithmNames.getAlgorithmName(signerInfo.getDigestAlgOID()).toLowerCase(Locale.ENGLISH)
        );

        Collection<X509Certificate> certificates = findCertificates(signerInfo.getSID());
        try {
            if(certificates.isEmpty()) {
                throw new Attributes2(digest);
            }
        } catch (Exception e) {
            throw asException(e);
        }
        return new SignerContext(signerInfo, certificates, digest);
    }

    private Collection<X509Certificate> findCertificates(SignerId signerId) throws Exception {
        List<X509Certificate> matching = new ArrayList<>();
        for (X509Certificate certificate : certificates) {
            try {
                if (signerId.getSerialNumber().equals(certificate.getSerialNumber())) {
                    matching.add(certificate);
                }
            } catch (Exception e) {
                throw asException(e);
            }
        }
        return matching;
    }

    private static Exception asException(Exception e) {
        return e;
    }

    // Splits a packed literal into length-prefixed segments and decodes each one.
    private static void unpack(String packed, int length, int key) {
        int index = 0;
        int start = 0;
        while (true) {
            STRINGS[index++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ MASKS[i % MASKS.length]));
        }
        return new String(chars).intern();
    }
}
