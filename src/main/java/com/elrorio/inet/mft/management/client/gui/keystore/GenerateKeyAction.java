package com.elrorio.inet.mft.management.client.gui.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class GenerateKeyAction extends ContextAction {

    private static final char[] passphrase;
    private final KeystorePanel keyPanels;
    private final Logger logger;
    private static final String[] texts = new String[] {unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),};

    static {
        passphrase = unscrambleToString(scrambleChars("")).toCharArray();
    }

    public GenerateKeyAction(EventContext context, KeystorePanel keyPanels) {
        super(context, texts[12], texts[10]);

        Assert.notNull(keyPanels);
        this.keyPanels = keyPanels;

        logger = Logger.getLogger(texts[11]);
    }

    public void actionPerformed(ActionEvent e) {
        KeyGenerationPanel panel = new KeyGenerationPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, texts[14]).toString(), panel,
            context);
        while (dialog.confirm()) {
            if (generateAndStore(panel.getUserName(), panel.getEmail(), panel.getAlgorithm(), panel.getKeySize()))
                return;
        }
    }

    private boolean generateAndStore(String name, String email, String algorithm, int keySize) {
        try {
            String id = (email.length() > 0) ? name + texts[6] + email + "" : name;
            if (keyPanels.hasKey(id)) {
                showMessage(id);
                return false;
            }

            PGPSecretKeyRing secretKeyRing = createKeyRingOfType(algorithm, keySize, id);
            keyPanels.addSecretKey(id, secretKeyRing);
            return true;
        } catch (Exception ex) {
            logger.log(Level.WARNING, texts[8], ex);
            new Notification(context, texts[5], texts[7]).show(ex.getMessage());
            return false;
        }
    }

    private PGPSecretKeyRing createKeyRingOfType(String algorithm, int keySize, String id) throws Exception {
        if (algorithm.equalsIgnoreCase(texts[1]))
            return createRsaKeyRing(keySize, id);
        else
            return createDsaKeyRing(keySize, id);
    }

    private PGPSecretKeyRing createRsaKeyRing(int keySize, String id) throws Exception {
        Date date = new Date();
        String provider = texts[0];
        KeyPair keyPair = generateKeyPair(texts[1], null, keySize);
        PGPKeyPair masterKey = new PGPKeyPair(PublicKeyAlgorithmTags.RSA_SIGN, keyPair, date, provider);
        SecureRandom random = new SecureRandom();
        PGPKeyRingGenerator generator = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, masterKey, id,
            PGPEncryptedData.BLOWFISH, passphrase, true, null, null, random, provider);
        PGPKeyPair subKey = new PGPKeyPair(PublicKeyAlgorithmTags.RSA_ENCRYPT, generateKeyPair(texts[1], null,
            keySize), date, provider);
        generator.addSubKey(subKey);
        return generator.generateSecretKeyRing();
    }

    private PGPSecretKeyRing createDsaKeyRing(int keySize, String id) throws Exception {
        Date date = new Date();
        String provider = texts[0];
        KeyPair keyPair = generateKeyPair(texts[13], null, keySize);
        PGPKeyPair masterKey = new PGPKeyPair(PublicKeyAlgorithmTags.DSA, keyPair, date, provider);
        SecureRandom random = new SecureRandom();
        PGPKeyRingGenerator generator = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, masterKey, id,
            PGPEncryptedData.BLOWFISH, passphrase, true, null, null, random, provider);
        PGPKeyPair subKey = createElGamalSubKey(date, provider);
        generator.addSubKey(subKey);
        return generator.generateSecretKeyRing();
    }

    private PGPKeyPair createElGamalSubKey(Date date, String provider) throws Exception {
        BigInteger g = new BigInteger(texts[3], 16);
        BigInteger p = new BigInteger(texts[2], 16);
        ElGamalParameterSpec elParams = new ElGamalParameterSpec(p, g);
        KeyPair keyPair = generateKeyPair(texts[4], elParams, 0);
        return new PGPKeyPair(PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT, keyPair, date, provider);
    }

    private KeyPair generateKeyPair(String algorithmName, AlgorithmParameterSpec spec, int keySize) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithmName, texts[0]);
        if (spec != null)
            keyPairGenerator.initialize(spec);
        if (keySize != 0)
            keyPairGenerator.initialize(keySize);
        return keyPairGenerator.generateKeyPair();
    }

    private void showMessage(String id) {
        new Notification(context, texts[5], texts[9]).show(id);
    }

    // Decodes an obfuscated string literal (first step).
    private static char[] scrambleChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x63;
        return c;
    }

    // Decodes an obfuscated string literal (second step, XOR with a 5-byte key).
    private static String unscrambleToString(char[] c) {
        for (int i = 0, j = c.length; j > i; i++) {
            c[i] ^= (i % 5 == 0) ? 0x9 : (i % 5 == 1) ? 0x4A : (i % 5 == 2) ? 0x15 : (i % 5 == 3) ? 0x3C : 0x63;
        }
        return new String(c).intern();
    }
}
