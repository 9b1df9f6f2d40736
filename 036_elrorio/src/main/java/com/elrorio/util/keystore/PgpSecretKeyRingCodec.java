package com.elrorio.util.keystore;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.KeyFingerPrintCalculator;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PgpSecretKeyRingCodec implements DataCodec<PGPSecretKeyRing> {
    private final String provider;
    private final char[] password;
    private final char[] newPassword;

    public PgpSecretKeyRingCodec(String provider, char[] password, char[] newPassword) {
        Preconditions.checkNotNull((Object) provider);
        this.provider = provider;
        Preconditions.checkArray(password);
        this.password = password;
        Preconditions.checkArray(newPassword);
        this.newPassword = newPassword;
    }

    @Override
    public PGPSecretKeyRing read(InputStream inputStream) throws IOException {
        InputStream decoderStream = PGPUtil.getDecoderStream(inputStream);
        try {
            KeyFingerPrintCalculator keyFingerPrintCalculator = new JcaKeyFingerprintCalculator();
            PGPSecretKeyRing original = new PGPSecretKeyRing(decoderStream, keyFingerPrintCalculator);
            verifyPassword(original, password);

            PGPSecretKeyRing copy = PGPSecretKeyRing.copyWithNewPassword(original, password, newPassword,
                    SymmetricKeyAlgorithmTags.BLOWFISH, new SecureRandom(), provider);
            verifyPassword(new PGPSecretKeyRing(copy.getEncoded(), keyFingerPrintCalculator), newPassword);
            return copy;
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

    @Override
    public void write(PGPSecretKeyRing secretKeyRing, OutputStream outputStream) throws IOException {
        ArmoredOutputStream armoredOutputStream = new ArmoredOutputStream(outputStream);
        try {
            PGPSecretKeyRing copy = PGPSecretKeyRing.copyWithNewPassword(secretKeyRing, password, newPassword,
                    SymmetricKeyAlgorithmTags.BLOWFISH, new SecureRandom(), provider);
            copy.encode(armoredOutputStream);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        } finally {
            IoUtils.closeQuietly(armoredOutputStream);
        }
    }

    private void verifyPassword(PGPSecretKeyRing secretKeyRing, char[] pass) throws Exception {
        PGPSecretKey secretKey = secretKeyRing.getSecretKey();
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(provider).build())
                .setProvider(provider)
                .build(pass);
        secretKey.extractPrivateKey(decryptor);
    }
}
