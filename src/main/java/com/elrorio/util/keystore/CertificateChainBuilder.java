package com.elrorio.util.keystore;

import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CertificateChainBuilder {

    public static List<Certificate> buildChain(X509Certificate who, Certificate... all) throws Exception {
        PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult) CertPathBuilder.getInstance(strings[0]).build(createBuilderParameters(who, all));
        List<Certificate> chain = new ArrayList<Certificate>(result.getCertPath().getCertificates());
        chain.add(result.getTrustAnchor().getTrustedCert());
        return chain;
    }

    private static PKIXBuilderParameters createBuilderParameters(X509Certificate who, Certificate[] all) throws Exception {
        X509CertSelector target = new X509CertSelector();
        target.setCertificate(who);

        Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
        Set<X509Certificate> intermediateCertificates = new HashSet<X509Certificate>();
        for (Certificate c : all) {
            try {
                if (CertificateUtils2.isSelfSigned((X509Certificate) c)) {
                    TrustAnchor trustAnchor = new TrustAnchor((X509Certificate) c, null);
                    trustAnchors.add(trustAnchor);
                } else {
                    intermediateCertificates.add((X509Certificate) c);
                }
            } catch (Exception e) {
                throw unwrapException(e);
            }
        }

        PKIXBuilderParameters params = new PKIXBuilderParameters(trustAnchors, target);
        params.setRevocationEnabled(false);
        CertStore intermediateCertStore = CertStore.getInstance(strings[1], new CollectionCertStoreParameters(intermediateCertificates));
        params.addCertStore(intermediateCertStore);
        return params;
    }

    private CertificateChainBuilder() {
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            int key = 8;
            boolean checkEnd = charCount > 1;
            while (true) {
                if (!checkEnd) {
                    int index = pos;
                    while (true) {
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 18;
                                break;
                            case 1:
                                mask = 33;
                                break;
                            case 2:
                                mask = 51;
                                break;
                            case 3:
                                mask = 52;
                                break;
                            case 4:
                                mask = 106;
                                break;
                            case 5:
                                mask = 107;
                                break;
                            default:
                                mask = 68;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        pos++;
                        if (key != 0) {
                            break;
                        }
                        index = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (charCount <= pos) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += partLength) < packedLength) {
                        partLength = packed.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                checkEnd = false;
            }
        }
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }
}
