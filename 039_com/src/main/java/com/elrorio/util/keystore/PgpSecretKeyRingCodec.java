package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;

public class PgpSecretKeyRingCodec implements DataCodec<PGPSecretKeyRing> {

    private final Provider provider;
    private final char[] decryptPassword;
    private final char[] encryptPassword;

    public PgpSecretKeyRingCodec(Provider provider, char[] decryptPassword, char[] encryptPassword) {

        Parameters.assertNotNull(provider);
        this.provider = provider;

        Parameters.assertNotNull(decryptPassword);
        this.decryptPassword = decryptPassword;

        Parameters.assertNotNull(encryptPassword);
        this.encryptPassword = encryptPassword;
    }

    @Override
    public PGPSecretKeyRing read(InputStream inputStream) throws IOException {

        inputStream = PGPUtil.getDecoderStream(inputStream);

        try {

            JcaKeyFingerprintCalculator fingerPrintCalculator = new JcaKeyFingerprintCalculator();

            PGPSecretKeyRing pgpSecretKeyRing = new PGPSecretKeyRing(inputStream, fingerPrintCalculator);

            checkPassword(pgpSecretKeyRing, decryptPassword);

            pgpSecretKeyRing = PGPSecretKeyRing.copyWithNewPassword(pgpSecretKeyRing,
                    new JcePBESecretKeyDecryptorBuilder().setProvider(provider).build(decryptPassword),
                    new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_128).setProvider(provider).build(encryptPassword));

            checkPassword(new PGPSecretKeyRing(pgpSecretKeyRing.getEncoded(), fingerPrintCalculator), encryptPassword);

            return pgpSecretKeyRing;

        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(PGPSecretKeyRing pgpSecretKeyRing, OutputStream outStream) throws IOException {

        ArmoredOutputStream armoredStream = new ArmoredOutputStream(outStream);

        try {

            pgpSecretKeyRing = PGPSecretKeyRing.copyWithNewPassword(pgpSecretKeyRing,
                    new JcePBESecretKeyDecryptorBuilder().setProvider(provider).build(decryptPassword),
                    new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_128).setProvider(provider).build(encryptPassword));

            pgpSecretKeyRing.encode(armoredStream);

        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(armoredStream);
        }
    }

    private void checkPassword(PGPSecretKeyRing pgpSecretKeyRing, char[] pwd) throws Exception {
        //noinspection ResultOfMethodCallIgnored
        pgpSecretKeyRing.
                getSecretKey().
                extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().
                        setProvider(provider).
                        build()).setProvider(provider).build(pwd));
    }
}
