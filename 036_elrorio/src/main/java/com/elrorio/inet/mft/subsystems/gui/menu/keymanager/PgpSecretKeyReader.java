package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PgpSecretKeyReader implements DataReader<PgpKeyRecord> {

    private final char[] oldPassword;
    private final char[] newPassword;

    private static final String provider;

    static {
        // decode the obfuscated constant
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x43;
                    break;
                case 1:
                    chars[i] ^= 0x1b;
                    break;
                case 2:
                    chars[i] ^= 0x48;
                    break;
                case 3:
                    chars[i] ^= 0x49;
                    break;
                default:
                    chars[i] ^= 0x40;
            }
        }

        provider = new String(chars).intern();
    }

    public PgpSecretKeyReader(char[] oldPassword, char[] newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public PgpKeyRecord read(InputStream stream) throws IOException {
        InputStream decoderStream = PGPUtil.getDecoderStream(stream);

        try {
            PGPSecretKeyRing secretKeyRing = new PGPSecretKeyRing(decoderStream, new JcaKeyFingerprintCalculator());

            verifyPassword(secretKeyRing, oldPassword);
            // re-encrypt the key with the new password
            PGPSecretKeyRing newSecretKeyRing = PGPSecretKeyRing.copyWithNewPassword(secretKeyRing, oldPassword, newPassword, 4, new SecureRandom(), provider);

            verifyEncoded(newSecretKeyRing);

            String id = (String) newSecretKeyRing.getSecretKey().getPublicKey().getUserIDs().next();
            return new PgpKeyRecord(id, newSecretKeyRing);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

    private void verifyPassword(PGPSecretKeyRing secretKeyRing, char[] password) throws Exception {
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(provider).build()).setProvider(provider).build(password);
        secretKeyRing.getSecretKey().extractPrivateKey(decryptor);
    }

    private void verifyEncoded(PGPSecretKeyRing secretKeyRing) throws Exception {
        PGPSecretKeyRing newSecretKeyRing = new PGPSecretKeyRing(secretKeyRing.getEncoded(), new JcaKeyFingerprintCalculator());
        verifyPassword(newSecretKeyRing, newPassword);
    }
}
