package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.KeyFingerPrintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;

/**
 * pgp secret key ring codec
 */
public class PgpSecretKeyRingCodec implements DataCodec<PGPSecretKeyRing> {

    /** provider */
    private final Provider provider;
    /** password */
    private final char[] password;
    /** new password */
    private final char[] newPassword;

    /**
     * Creates a new pgp secret key ring codec
     * @param provider the provider
     * @param password the password
     * @param newPassword the new password
     */
    public PgpSecretKeyRingCodec(Provider provider, char[] password, char[] newPassword) {
        Parameters.assertNotNull(provider);
        this.provider = provider;

        Parameters.assertNotNull(password);
        this.password = password;

        Parameters.assertNotNull(newPassword);
        this.newPassword = newPassword;
    }

    /**
     * Reads a pgp secret key ring from the given input stream
     * @param inputStream the input stream to read from
     * @return a pgp secret key ring
     * @throws IOException if an I/O error occurs
     */
    @Override
    public PGPSecretKeyRing read(InputStream inputStream) throws IOException {
        InputStream decoderInputStream = PGPUtil.getDecoderStream(inputStream);
        try {
            KeyFingerPrintCalculator keyFingerPrintCalculator = new JcaKeyFingerprintCalculator();
            PGPSecretKeyRing secretKeyRing = new PGPSecretKeyRing(decoderInputStream, keyFingerPrintCalculator);
            checkPassword(secretKeyRing, password);
            PGPSecretKeyRing newSecretKeyRing = PGPSecretKeyRing.copyWithNewPassword(
                secretKeyRing,
                new JcePBESecretKeyDecryptorBuilder().setProvider(provider).build(password),
                new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_128).setProvider(provider).build(newPassword));
            checkPassword(new PGPSecretKeyRing(newSecretKeyRing.getEncoded(), keyFingerPrintCalculator), newPassword);
            return newSecretKeyRing;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    /**
     * Writes the given pgp secret key ring to the given output stream
     * @param secretKeyRing the pgp secret key ring to write
     * @param outputStream the output stream to write to
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void write(PGPSecretKeyRing secretKeyRing, OutputStream outputStream) throws IOException {
        ArmoredOutputStream armoredOutputStream = new ArmoredOutputStream(outputStream);
        try {
            PGPSecretKeyRing newSecretKeyRing = PGPSecretKeyRing.copyWithNewPassword(
                secretKeyRing,
                new JcePBESecretKeyDecryptorBuilder().setProvider(provider).build(password),
                new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_128).setProvider(provider).build(newPassword));
            newSecretKeyRing.encode(armoredOutputStream);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(armoredOutputStream);
        }
    }

    /**
     * Will check the given password
     * @param secretKeyRing the secret key ring
     * @param password the password to check
     * @throws Exception if the given password does not match the key ring password
     */
    private void checkPassword(PGPSecretKeyRing secretKeyRing, char[] password) throws Exception {
        secretKeyRing.
            getSecretKey().
                extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(
                        new JcaPGPDigestCalculatorProviderBuilder().
                            setProvider(provider).build()).
                    setProvider(provider).build(password));
    }
}
