package com.elrorio.util.keystore;

import com.elrorio.pgp.KeySigner;
import com.elrorio.pgp.internal.KeySignerFactory;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataWriter;

import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;

public class PgpKeyRings {
    private static final char[] passphrase;

    // decodes the masked string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (79 ^ mask));
            index++;
        } while (index < chars.length);
        passphrase = new String(chars).intern().toCharArray();
    }

    private PgpKeyRings() {
    }

    public static DataReader<PGPPublicKeyRing> publicKeyRingReader() {
        return new PublicKeyRingCodec();
    }

    public static DataWriter<PGPPublicKeyRing> publicKeyRingWriter() {
        return new PublicKeyRingCodec();
    }

    public static DataReader<PGPSecretKeyRing> secretKeyRingReader(char[] password) {
        return new SecretKeyRingCodec(SecurityProviders.defaultProvider(), password, passphrase);
    }

    public static DataWriter<PGPSecretKeyRing> secretKeyRingWriter(char[] password) {
        return new SecretKeyRingCodec(SecurityProviders.defaultProvider(), passphrase, password);
    }

    public static PGPPublicKeyRing toPublicKeyRing(PGPSecretKeyRing secretKeyRing) throws Exception {
        PGPKeyPair primaryKeyPair = new PGPKeyPair(secretKeyRing.getPublicKey(), secretKeyRing.getSecretKey()
                .extractPrivateKey(
                        new JcePBESecretKeyDecryptorBuilder(
                                new JcaPGPDigestCalculatorProviderBuilder()
                                        .setProvider(SecurityProviders.defaultProvider()).build())
                                .setProvider(SecurityProviders.defaultProvider())
                                .build(passphrase)));
        PGPKeyRingGenerator pgpKeyRingGen =
                new PGPKeyRingGenerator(
                        PGPSignature.DEFAULT_CERTIFICATION,
                        primaryKeyPair,
                        primaryKeyPair.getPublicKey().getUserIDs().next().toString(),
                        new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.defaultProvider()).build().get(HashAlgorithmTags.SHA1),
                        null,
                        null,
                        new JcaPGPContentSignerBuilder(primaryKeyPair.getPublicKey().getAlgorithm(),
                                HashAlgorithmTags.SHA1).setProvider(SecurityProviders.defaultProvider()),
                        new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.NULL,
                                new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.defaultProvider())
                                        .build().get(HashAlgorithmTags.SHA1))
                                .setProvider(SecurityProviders.defaultProvider())
                                .build(passphrase));

        Iterator<PGPSecretKey> secretKeyIterator = secretKeyRing.getSecretKeys();
        String[] flowFlags = KeyPairRecord.getFlowFlags();

        boolean skipSecretPrimaryKey = true;
        try {
            while (secretKeyIterator.hasNext()) {
                PGPSecretKey secretKey = secretKeyIterator.next();
                if (skipSecretPrimaryKey) {
                    skipSecretPrimaryKey = false;
                    continue;
                }
                PGPPublicKey key = secretKey.getPublicKey();
                PGPPrivateKey privateKey = secretKey.extractPrivateKey(
                        new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                                .setProvider(SecurityProviders.defaultProvider()).build())
                                .setProvider(SecurityProviders.defaultProvider())
                                .build(passphrase));

                pgpKeyRingGen.addSubKey(new PGPKeyPair(key, privateKey));
                if (flowFlags != null) {
                    break;
                }
            }

            PGPPublicKeyRing publicKeyRing = pgpKeyRingGen.generatePublicKeyRing();
            if (Parameters.getFlowFlags() != null) {
                KeyPairRecord.setFlowFlags(new String[2]);
            }
            return publicKeyRing;
        } catch (Exception x)  {
            throw passThrough(x);
        }
    }

    private static Exception passThrough(Exception x) {
        return x;
    }

    public static PGPPublicKeyRing signPublicKeyRing(PGPPublicKeyRing publicKeyRing, PGPSecretKeyRing secretKeyRing) throws Exception {
        PGPPublicKey key = publicKeyRing.getPublicKey();
        PGPPrivateKey privKey = secretKeyRing.getSecretKey().extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.defaultProvider()).build())
                .setProvider(SecurityProviders.defaultProvider())
                .build(passphrase));
        KeySigner keySigner = new KeySignerFactory().createKeySigner(privKey);
        return new PGPPublicKeyRing(
                keySigner.sign(key).getEncoded(),
                new JcaKeyFingerprintCalculator()
        );
    }

    public static String getSignerUserId(PGPSignature signature, Collection<PGPSecretKeyRing> secretKeyRings) {
        long keyID = signature.getKeyID();
        String[] flowFlags = KeyPairRecord.getFlowFlags();

        for (PGPSecretKeyRing secretKeyRing : secretKeyRings) {
            PGPSecretKey secretKey = secretKeyRing.getSecretKey(keyID);
            if (secretKey != null)
                return secretKey.getUserIDs().next().toString();
            if (flowFlags != null)
                break;
        }

        byte[] keyBytes = new com.elrorio.util.IntCodec().encode((int) keyID, new byte[4], 0);
        return ByteFormat.format(keyBytes, " ");
    }
}
