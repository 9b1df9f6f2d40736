package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreUtils;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * CMS signer that can sign files using a local certificate/key.
 * <p>
 * This uses the signing certificate and key and an algorithm based on the selected
 * {@code CipherSuiteSelection} to produce a CMS message and writes the CMS data to a file.
 * Without security services the file is handed to {@link Verifier2#UNSIGNED}.
 * </p>
 *
 * @see CipherSuiteSelection
 */
public class CmsFileSigner implements Verifier2 {
    private final KeyPairRecord keyPair;

    private static final String[] strings;

    public static CmsFileSigner fromKeyStore(KeyStore keyStore) throws Exception {
        String alias = KeyStoreUtils.getKeyAliases(keyStore)[0];
        PrivateKey key = (PrivateKey) keyStore.getKey(alias, new char[0]);
        X509Certificate cert = (X509Certificate) keyStore.getCertificateChain(alias)[0];

        return new CmsFileSigner(new KeyPairRecord(key, cert));
    }

    public CmsFileSigner(KeyPairRecord keyPair) {
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;
    }

    @Override
    public void signFile(Path source, Path target, CipherSuiteSelection cipherSuites)
            throws FileSigningException {

        if (cipherSuites == CipherSuiteSelection.NO_SECURITY_SERVICES) {
            Verifier2.UNSIGNED.signFile(source, target, cipherSuites);
        } else {
            OutputStream out = null;
            try {
                out = Files.newOutputStream(target);
                CMSSignedDataStreamGenerator generator = new CMSSignedDataStreamGenerator();
                ContentSigner contentSigner = (new JcaContentSignerBuilder(this.signatureAlgorithmFor(cipherSuites))).setProvider(SecurityProviders.current()).build(this.keyPair.getPrivate());

                generator.addSignerInfoGenerator((new JcaSignerInfoGeneratorBuilder((new JcaDigestCalculatorProviderBuilder()).setProvider(SecurityProviders.current()).build())).build(contentSigner, new X509CertificateHolder(this.keyPair.certificate().getEncoded())));

                OutputStream signedOut = new BufferedOutputStream(out);
                Throwable throwable = null;

                try {
                    OutputStream encapsulatedContent = generator.open(signedOut, true);
                    Throwable throwable2 = null;
                    try {
                        Files.copy(source, encapsulatedContent);
                    } catch (Throwable ex) {
                        throwable2 = ex;
                        if (encapsulatedContent != null) {
                            if (throwable2 != null) {
                                try {
                                    encapsulatedContent.close();
                                } catch (Throwable ex2) {
                                    throwable2.addSuppressed(ex2);
                                }
                            } else {
                                encapsulatedContent.close();
                            }
                        }
                        throw ex;
                    }
                    if (encapsulatedContent != null) {
                        if (throwable2 != null) {
                            try {
                                encapsulatedContent.close();
                            } catch (Throwable ex3) {
                                throwable2.addSuppressed(ex3);
                            }
                        } else {
                            encapsulatedContent.close();
                        }
                    }

                } catch (Throwable ex) {
                    throwable = ex;
                    throw ex;
                } finally {
                    if (signedOut != null) {
                        if (throwable != null) {
                            try {
                                signedOut.close();
                            } catch (Throwable ex5) {
                                throwable.addSuppressed(ex5);
                            }
                        } else {
                            signedOut.close();
                        }
                    }

                }
            } catch (Exception e) {
                throw new FileSigningException(e);
            } finally {
                StreamUtils.closeQuietly(out);
            }
        }

    }

    @Override
    public String toString() {
        return strings[0] + this.keyPair + '}';
    }

    private String signatureAlgorithmFor(CipherSuiteSelection cipherSuites) {
        return String.format(strings[1], cipherSuites.hashAlgorithm);
    }

    // Decodes the packed string table: chunks led by their length, each char masked by position.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000e';
        int index = -1;

        while (true) {
            ++index;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();

            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 42;
                }
                chars[pos] = (char) (chars[pos] ^ (6 ^ mask));
            }

            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        strings = decoded;
    }
}
