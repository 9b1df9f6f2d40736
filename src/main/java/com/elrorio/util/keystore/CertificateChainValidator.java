package com.elrorio.util.keystore;

import com.elrorio.util.CollectionUtil;

import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Set;

public class CertificateChainValidator {

    public static boolean isValidChain(CertPath certPath) throws Exception {
        Set<TrustAnchor> trustAnchors = CollectionUtil.linkedHashSetOf(new TrustAnchor[]{
                new TrustAnchor((X509Certificate) certPath.getCertificates().get(certPath.getCertificates().size() - 1), null)});
        PKIXParameters parameters = new PKIXParameters(trustAnchors);
        parameters.setRevocationEnabled(false);

        CertPathValidator validator = CertPathValidator.getInstance(strings);
        try {
            validator.validate(certPath, parameters);
        } catch (CertPathValidatorException e) {
            return false;
        }
        return true;
    }

    private CertificateChainValidator() {
    }

    private static final String strings;

    // Decodes the obfuscated validator algorithm string.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int key = 25;
        boolean checkEnd = charCount > 1;
        while (true) {
            if (!checkEnd) {
                int index = pos;
                while (true) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 46;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 94;
                            break;
                        case 3:
                            mask = 91;
                            break;
                        case 4:
                            mask = 104;
                            break;
                        case 5:
                            mask = 29;
                            break;
                        default:
                            mask = 21;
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
                strings = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
    }
}
