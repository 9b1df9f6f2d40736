package com.elrorio.inet;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.IoUtils;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class CmsSigner implements CryptoEngine {

    private static final String firstString;

    private final KeyPairRecord keyPair;

    private static final String[] strings;

    // Decodes the string constants used by this class
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 11;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (127 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
        firstString = strings[0];
    }

    public static CmsSigner fromKeyStore(KeyStore keyStore) throws Exception {
        String alias = KeyStoreLoader.aliases(keyStore)[0];
        PrivateKey key = (PrivateKey) keyStore.getKey(alias, new char[0]);
        X509Certificate cert = (X509Certificate) keyStore.getCertificateChain(alias)[0];

        return new CmsSigner(new KeyPairRecord(key, cert));
    }

    public CmsSigner(KeyPairRecord keyPair) {
        this.keyPair = keyPair;
    }

    @Override
    public SignedResponse sign(SignedResponse signRequest) throws CryptoException {
        return sign(signRequest, keyPair);
    }

    @Override
    public SignedResponse sign(SignedResponse signRequest, KeyPairRecord keyPair) throws CryptoException {
        try {
            byte[] encodedSignedPart = encodeSignedPart(signRequest);
            byte[] signed = signContent(encodedSignedPart, keyPair);
            return new SignedResponse(signRequest.datasetName, signRequest.dateTime, signRequest.userData,
                    signRequest.destination, signRequest.originator, signRequest.hash, signed);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public ExtendedSignedResponse sign(ExtendedSignedResponse signRequest) throws CryptoException {
        return sign(signRequest, keyPair);
    }

    @Override
    public ExtendedSignedResponse sign(ExtendedSignedResponse signRequest, KeyPairRecord keyPair) throws CryptoException {
        try {
            byte[] encodedSignedPart = encodeExtendedPart(signRequest);
            byte[] signed = signContent(encodedSignedPart, keyPair);
            return new ExtendedSignedResponse(signRequest.datasetName, signRequest.dateTime, signRequest.destination,
                    signRequest.originator, signRequest.creator, signRequest.reasonCode, signRequest.reasonText,
                    signRequest.hash, signed);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public String toString() {
        return strings[2] + keyPair + '}';
    }

    private byte[] encodeSignedPart(SignedResponse signRequest) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldWriter.writeFixed(signRequest.datasetName, 26, out);
        FieldWriter.writeFixed(signRequest.dateTime, 18, out);
        FieldWriter.writeFixed(signRequest.destination, 25, out);
        FieldWriter.writeFixed(signRequest.originator, 25, out);
        out.write(signRequest.hash);
        return out.toByteArray();
    }


    private byte[] encodeExtendedPart(ExtendedSignedResponse signRequest) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldWriter.writeFixed(signRequest.datasetName, 26, out);
        FieldWriter.writeFixed(signRequest.dateTime, 18, out);
        FieldWriter.writeFixed(signRequest.destination, 25, out);
        FieldWriter.writeFixed(signRequest.originator, 25, out);
        FieldWriter.writeFixed(signRequest.creator, 25, out);
        out.write(signRequest.hash);
        return out.toByteArray();
    }

    private byte[] signContent(byte[] content, KeyPairRecord keyPair) throws Exception{
        CMSSignedDataStreamGenerator cmsSignedDataStreamGenerator = new CMSSignedDataStreamGenerator();
        ContentSigner contentSigner = new JcaContentSignerBuilder(strings[1]).setProvider(SecurityProviders.getProvider()).build(keyPair.getPrivate());
        cmsSignedDataStreamGenerator.addSignerInfoGenerator(
                new JcaSignerInfoGeneratorBuilder(
                        new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build())
                        .build(contentSigner, new X509CertificateHolder(keyPair.certificate().getEncoded())));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream signed = cmsSignedDataStreamGenerator.open(out, true);
        IoUtils.writeBytes(content, signed);

        return out.toByteArray();
    }
}
