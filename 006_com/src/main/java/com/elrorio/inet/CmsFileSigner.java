package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Implementation of a digital file signer that uses the Cryptographic Message Syntax-PKCS#7 signature algorithm
 * to encapsulate the original data together with its signature, using the Bouncy Castle cryptographic APIs.
 */
public class CmsFileSigner implements FileSigner {

    private static final String[] strings;

    // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked per character.
    static {
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int length = packed.length();
        int chunkLength = 14;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (19 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    private final KeyPairRecord keyRecord;

    public static CmsFileSigner fromKeyStore(KeyStore store) throws Exception {
        String alias = com.elrorio.util.keystore.KeyStoreUtil.getKeyAliases(store)[0];

        PrivateKey key = (PrivateKey) store.getKey(alias, new char[0]);
        X509Certificate certificate = (X509Certificate) store.getCertificateChain(alias)[0];

        return new CmsFileSigner(new KeyPairRecord(key, certificate));
    }

    /**
     * Create a {@link com.elrorio.inet.CmsFileSigner} with the given <code>KeyPairRecord</code> which is the signing key.
     *
     * @param keyRecord the private key and certificate for signing
     */
    public CmsFileSigner(KeyPairRecord keyRecord) {
        Parameters.assertNotNull(keyRecord);
        this.keyRecord = keyRecord;
    }

    /**
     * Digitally sign the source <code>File</code> and write the results to the target <code>File</code>.
     * <br/><br/>
     * The source file will be read and signed using the hash algorithm of the specified security mode. The target
     * file will contain the original content encapsulated in a CMS signed data structure together with the signature.
     * <br/><br/>
     * If the mode requires no security services, the source file is handed to the plain file signer unchanged.
     *
     * @param sourceFile the file for signing
     * @param targetFile the resulting signed file
     * @param mode       the required security mode for the signed digest
     * @throws InetStreamException if the file cannot be signed
     */
    @Override
    public void signFile(Path sourceFile, Path targetFile, SecurityLevel mode) throws InetStreamException {

        if (mode == SecurityLevel.NO_SECURITY_SERVICES) {
            FileSigner.PLAIN_COPIER.signFile(sourceFile, targetFile, mode);
            return;
        }

        OutputStream targetStream = null;

        try {
            targetStream = Files.newOutputStream(targetFile);
            CMSSignedDataStreamGenerator signer = new CMSSignedDataStreamGenerator();
            ContentSigner contentSigner = new JcaContentSignerBuilder(hashAlgorithmName(mode)).setProvider(com.elrorio.util.ProviderSource.getProvider()).build(keyRecord.getPrivate());
            SignerInfoGenerator signerInfoGenerator = new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(com.elrorio.util.ProviderSource.getProvider()).build()
            ).build(contentSigner, new X509CertificateHolder(keyRecord.certificate().getEncoded()));

            signer.addSignerInfoGenerator(signerInfoGenerator);

            try (
                    BufferedOutputStream outputStream = new BufferedOutputStream(targetStream);
                    OutputStream out = signer.open(outputStream, true)) {
                Files.copy(sourceFile, out);
            }
        } catch (Exception e) {
            throw new InetStreamException(e);
        } finally {
            com.elrorio.util.StreamUtils.closeQuietly(targetStream);
        }
    }

    @Override
    public String toString() {
        return strings[0] + keyRecord +
                '}';
    }

    private String hashAlgorithmName(SecurityLevel mode) {
        return String.format(strings[1], mode.hashAlgorithm);
    }
}
