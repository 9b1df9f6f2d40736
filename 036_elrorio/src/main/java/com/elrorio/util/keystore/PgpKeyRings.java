package com.elrorio.util.keystore;

import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.pgp.KeySigner;
import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.IoUtils;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public abstract class PgpKeyRings {

    private static final char[] passphrase;
    private static final String provider;

    static {
        provider = decode(toChars(""));
        passphrase = decode(toChars("")).toCharArray();
    }

    public static DataReader<PGPPublicKeyRing> publicKeyRingReader () {
        return new PgpPublicKeyRingCodec();
    }

    public static DataWriter<PGPPublicKeyRing> publicKeyRingWriter () {
        return new PgpPublicKeyRingCodec();
    }

    public static DataReader<PGPSecretKeyRing> secretKeyRingReader (char[] passphrase) {
        return new PgpSecretKeyRingCodec(provider, passphrase, PgpKeyRings.passphrase);
    }

    public static DataWriter<PGPSecretKeyRing> secretKeyRingWriter (char[] passphrase) {
        return new PgpSecretKeyRingCodec(provider, PgpKeyRings.passphrase, passphrase);
    }


    public static PGPPublicKeyRing toPublicKeyRing (PGPSecretKeyRing secretKeyRing) throws IOException {
        try {
            PGPKeyPair masterKeyPair = new PGPKeyPair(secretKeyRing.getPublicKey(), secretKeyRing.getSecretKey().extractPrivateKey(
                    new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(provider)
                            .build())
                            .setProvider(provider)
                            .build(passphrase))
            );

            String userId = masterKeyPair.getPublicKey().getUserIDs().next().toString();
            PGPKeyRingGenerator keyGen = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, masterKeyPair, userId,
                    new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1), null, null,
                    new BcPGPContentSignerBuilder(masterKeyPair.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA1),
                    new BcPBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.NULL, new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA256)).build(passphrase)
            );

            int i = 0;
            Iterator<PGPSecretKey> itr = secretKeyRing.getSecretKeys();
            while (itr.hasNext()) {
                PGPSecretKey key = itr.next();
                if (i++ == 0) continue;

                PGPPublicKey publicKey = key.getPublicKey();
                PGPPrivateKey privateKey = key.extractPrivateKey(
                        new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(provider).build()).setProvider(provider).build(passphrase));
                PGPKeyPair keyPair = new PGPKeyPair(publicKey, privateKey);
                keyGen.addSubKey(keyPair);
            }

            return keyGen.generatePublicKeyRing();

        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

    public static PGPPublicKeyRing signPublicKeyRing (PGPPublicKeyRing publicKeyRing, PGPSecretKeyRing secretKeyRing) throws Exception {
        PGPPublicKey publicKey = publicKeyRing.getPublicKey();
        PGPPrivateKey privateKey = secretKeyRing.getSecretKey().extractPrivateKey(
                new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(provider)
                        .build())
                        .setProvider(provider)
                        .build(passphrase));

        KeySigner signer = new BCPgpFactory().createKeySigner(privateKey);
        return new PGPPublicKeyRing(signer.sign(publicKey).getEncoded(), new JcaKeyFingerprintCalculator());
    }

    public static String findSignerUserId (PGPSignature signature, Collection<PGPSecretKeyRing> secretKeyRings) {
        long keyId = signature.getKeyID();
        for (PGPSecretKeyRing kr : secretKeyRings) {
              PGPSecretKey secretKey = kr.getSecretKey(keyId);
              if (secretKey != null) return secretKey.getUserIDs().next().toString();
        }

        byte[] id = new BigEndianCodec().writeInt((int) keyId, new byte[4], 0);

        return HexByteFormat.toHexString(id, " ");
    }

    private PgpKeyRings () { }

    // single characters carry an extra mask; an empty value spins here
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }
        while (chars.length == 0) {
        }
        chars[0] ^= 0x12;
        return chars;
    }

    // the first character is always unmasked, the rest while any remain
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
