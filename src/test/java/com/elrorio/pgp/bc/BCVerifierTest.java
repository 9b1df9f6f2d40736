package com.elrorio.pgp.bc;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.junit.Test;

public class BCVerifierTest {

    @Test
    public void acceptsABinaryOrArmoredDetachedSignatureAndRejectsChangedData() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PGPKeyPair pair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
        byte[] data = "quarterly-report.csv".getBytes(StandardCharsets.US_ASCII);

        PGPSignatureGenerator signer = new PGPSignatureGenerator(
                new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, PGPUtil.SHA256).setProvider("BC"));
        signer.init(PGPSignature.BINARY_DOCUMENT, pair.getPrivateKey());
        signer.update(data);
        byte[] signature = signer.generate().getEncoded();
        ByteArrayOutputStream armored = new ByteArrayOutputStream();
        try (ArmoredOutputStream armor = new ArmoredOutputStream(armored)) {
            armor.write(signature);
        }

        BCVerifier verifier = new BCVerifier(
                new PGPPublicKeyRing(pair.getPublicKey().getEncoded(), new JcaKeyFingerprintCalculator()));
        verifier.process(data, signature);
        verifier.process(data, armored.toByteArray());
        try {
            verifier.process("quarterly-report.csv.exe".getBytes(StandardCharsets.US_ASCII), signature);
            fail("a signature of other data was accepted");
        } catch (IOException expected) {
            // rejected
        }
    }
}
