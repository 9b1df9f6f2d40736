package com.elrorio.inet.mft.management.client.gui.keyactions;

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

    private final KeyringPanel keyTabs;
    private final static char[] password;
    private final Logger logger;
    private final static String[] labels;

    static {
        password = fromXorChars(toXorChars("")).toCharArray();
        labels = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
        };
    }

    public GenerateKeyAction(EventContext context, KeyringPanel keyTabs) {
        super(context, labels[13], labels[12]);

        Assert.notNull(keyTabs);
        this.keyTabs = keyTabs;

        logger = Logger.getLogger(labels[14]);
    }

    public void actionPerformed(ActionEvent e) {
        KeyGenerationPanel keyGenPanel = new KeyGenerationPanel(context);

        StandardDialog dlg = new StandardDialog(null, new StringResource(context, labels[0]).toString(),
                keyGenPanel, context);

        do {
            if (!dlg.confirm()) {
                return;
            }
        } while (!createKeyRing(keyGenPanel.getName(), keyGenPanel.getEmail(),
                keyGenPanel.getAlgorithm(), keyGenPanel.getKeySize()));
    }

    private boolean createKeyRing(String name, String email, String algorithm, int keySize) {
        try {
            String userId = (email.length() > 0) ? name + labels[10] + email + "" : name;
            if (keyTabs.hasKey(userId)) {
                showMessage(userId);
                return false;
            }

            PGPSecretKeyRing newRing = generateKeyRing(algorithm, keySize, userId);
            keyTabs.addSecretKey(userId, newRing);

            return true;

        } catch (Exception e) {
            logger.log(Level.WARNING, labels[7], e);
            new Notification(context, labels[8], labels[9]).show(e.getMessage());
        }

        return false;
    }

    private PGPSecretKeyRing generateKeyRing(String algorithm, int keySize, String userId) throws Exception {
        return algorithm.equalsIgnoreCase(labels[3])
                ? generateRsaKeyRing(keySize, userId) : generateDsaKeyRing(keySize, userId);
    }

    private PGPSecretKeyRing generateRsaKeyRing(int keySize, String userId) throws Exception {
        Date date = new Date();
        String provider = labels[1];

        PGPKeyPair rsaKeyPair = new PGPKeyPair(PublicKeyAlgorithmTags.RSA_SIGN,
                generateKeyPair(labels[3], null, keySize), date, provider);

        SecureRandom rnd = new SecureRandom();
        PGPKeyRingGenerator keyRingGenerator =
                new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION,
                        rsaKeyPair, userId,
                        PGPEncryptedData.BLOWFISH, password, true,
                        null, null, rnd, provider);

        keyRingGenerator.addSubKey(new PGPKeyPair(PublicKeyAlgorithmTags.RSA_ENCRYPT,
                generateKeyPair(labels[3], null, keySize), date, provider));

        return keyRingGenerator.generateSecretKeyRing();
    }

    private PGPSecretKeyRing generateDsaKeyRing(int keySize, String userId) throws Exception {
        Date date = new Date();
        String provider = labels[1];

        PGPKeyPair dsaKeyPair = new PGPKeyPair(PublicKeyAlgorithmTags.DSA,
                generateKeyPair(labels[2], null, keySize), date, provider);

        SecureRandom rnd = new SecureRandom();
        PGPKeyRingGenerator keyRingGenerator =
                new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION,
                        dsaKeyPair, userId,
                        PGPEncryptedData.BLOWFISH, password, true,
                        null, null, rnd, provider);

        keyRingGenerator.addSubKey(createElGamalSubKey(date, provider));
        return keyRingGenerator.generateSecretKeyRing();
    }

    private PGPKeyPair createElGamalSubKey(Date date, String provider) throws Exception {
        BigInteger g = new BigInteger(labels[6], 16);
        BigInteger p = new BigInteger(labels[4], 16);

        ElGamalParameterSpec elGamalParamSpec = new ElGamalParameterSpec(p, g);
        return new PGPKeyPair(PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT,
                generateKeyPair(labels[5], elGamalParamSpec, 0), date, provider);
    }

    private KeyPair generateKeyPair(String algorithm, AlgorithmParameterSpec paramSpec, int keySize) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm, labels[1]);

        if (paramSpec != null) {
            kpg.initialize(paramSpec);
        }

        if (keySize != 0) {
            kpg.initialize(keySize);
        }

        return kpg.generateKeyPair();
    }

    private void showMessage(String keyName) {
        new Notification(context, labels[8], labels[11]).show(keyName);
    }

	private static char[] toXorChars(String primaryKey) {
		final char[] xorKey = primaryKey.toCharArray();
		if (xorKey.length < 2) {
		  xorKey[0] = (char) (xorKey[0] ^ 16);
		}
		return xorKey;
	}
	
	private static String fromXorChars(char[] key) {
		char[] chars = key;
		for (int index = 0, length = chars.length; index < length; index++) {
		  chars[index] ^= (index % 5 == 0) ? 33 : ((index % 5 == 1) ? 48 : ((index % 5 == 2) ? 45 : ((index % 5 == 3) ? 65 : 16)));
		}
		return new String(chars).intern();
	}

}
