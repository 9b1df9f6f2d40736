package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.IoUtils;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStores;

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

public class CmsSigner implements Signer {

    private final KeyPairRecord keyPair;
    private static final String[] messages;

    static {
        // unpacks the masked message strings
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u000e';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (71 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        messages = decoded;
    }

    public static CmsSigner fromKeyStore(KeyStore keyStore) throws Exception {
        String alias = KeyStores.keyAliases(keyStore)[0];
        PrivateKey key = (PrivateKey) keyStore.getKey(alias, new char[0]);
        X509Certificate certificate = (X509Certificate) keyStore.getCertificateChain(alias)[0];
        return new CmsSigner(new KeyPairRecord(key, certificate));
    }

    public CmsSigner(KeyPairRecord keyPair) {
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;
    }

    @Override
    public void sign(Path unsignedFile, Path signedFile, SecurityLevel securityLevel) throws SigningException {
        if (securityLevel == SecurityLevel.NO_SECURITY_SERVICES) {
            Signer.UNSIGNED.sign(unsignedFile, signedFile, securityLevel);
            return;
        }

        OutputStream signedFileStream = null;
        try {
            signedFileStream = Files.newOutputStream(signedFile);
            CMSSignedDataStreamGenerator signedDataStreamGenerator = new CMSSignedDataStreamGenerator();
            ContentSigner contentSigner = new JcaContentSignerBuilder(algorithmName(securityLevel))
                    .setProvider(SecurityProviders.provider()).build(keyPair.getPrivate());
            signedDataStreamGenerator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                            new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build())
                            .build(contentSigner, new X509CertificateHolder(keyPair.certificate().getEncoded())));

            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(signedFileStream);
                    OutputStream out = signedDataStreamGenerator.open(bufferedOutputStream, true)) {
                Files.copy(unsignedFile, out);
            }
        } catch (Exception e) {
            throw new SigningException(e);
        } finally {
            IoUtils.close(signedFileStream);
        }
    }

    @Override
    public String toString() {
        return messages[0] + keyPair + '}';
    }

    private String algorithmName(SecurityLevel securityLevel) {
        return String.format(messages[1], securityLevel.hashAlgorithm);
    }
}
