package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.transfer.Registry;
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

import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class GenerateKeyAction extends ContextAction {

	private final PgpKeysPanel keyStore;
	private final Logger logger;

    private final static String[] strings = {
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor(""))
    };

    private final static char[] passphrase = decodeString(toCharArrayXor("")).toCharArray();

	public GenerateKeyAction(EventContext context, PgpKeysPanel keyStore) {
		super(context, strings[13], strings[11]);

		Assert.notNull(keyStore);
		this.keyStore = keyStore;
		this.logger = Logger.getLogger(strings[12]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PgpKeyGenPanel genPanel = new PgpKeyGenPanel(context);
		StandardDialog dialog = new StandardDialog(
				Registry.getFrame(),
				new StringResource(context, strings[14]).toString(),
				genPanel,
				context);

		while (dialog.confirm()) {
			String name = genPanel.getName();
			String email = genPanel.getEmail();
			String algorithm = genPanel.getAlgorithm();
			int keySize = genPanel.getKeySize();

			if (saveNewKeyPair(name, email, algorithm, keySize))
				break;
		}
	}

	private boolean saveNewKeyPair(String name, String email, String algorithm, int keySize) {
		try {
			String userId = email.length() > 0 ? name + strings[5] + email + "" : name;

			if (keyStore.hasKeyNode(userId)) {
				showSuccess(userId);
				return false;
			}

			PGPSecretKeyRing secKeyRing = createKeyRing(algorithm, keySize, userId);

            keyStore.addSecretKeyNode(userId, secKeyRing);

			return true;
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[7], e);
			new Notification(context, strings[1], strings[6]).show(e.getMessage());
		}
		return false;
	}

	private PGPSecretKeyRing createKeyRing(String algorithm, int keySize, String userId) throws Exception {
		if (algorithm.equalsIgnoreCase(strings[4]))
			return createRsaKeyRing(keySize, userId);
		return createDsaKeyRing(keySize, userId);
	}

	private PGPSecretKeyRing createRsaKeyRing(int keySize, String userId) throws Exception {
        Date now = new Date();
        PGPKeyPair keyPair = new PGPKeyPair(PGPPublicKey.RSA_SIGN, generateKeyPair(strings[4], null, keySize), now, strings[3]);
        SecureRandom secRand = new SecureRandom();
        PGPKeyRingGenerator ringGen = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, keyPair, userId, SymmetricKeyAlgorithmTags.BLOWFISH, passphrase, true, null, null, secRand, strings[3]);
        ringGen.addSubKey(new PGPKeyPair(PGPPublicKey.RSA_ENCRYPT, generateKeyPair(strings[4], null, keySize), now, strings[3]));
        return ringGen.generateSecretKeyRing();
	}

	private PGPSecretKeyRing createDsaKeyRing(int keySize, String userId) throws Exception {
		Date now = new Date();
		PGPKeyPair keyPair = new PGPKeyPair(PGPPublicKey.DSA, generateKeyPair(strings[2], null, keySize), now, strings[3]);
		SecureRandom secRand = new SecureRandom();
		PGPKeyRingGenerator ringGen = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, keyPair, userId, SymmetricKeyAlgorithmTags.BLOWFISH, passphrase, true, null, null, secRand, strings[3]);
		ringGen.addSubKey(createElGamalSubKey(now, strings[3]));
        return ringGen.generateSecretKeyRing();
	}

	private PGPKeyPair createElGamalSubKey(Date now, String provider) throws Exception {
		BigInteger g = new BigInteger(strings[8], 16);
		BigInteger p = new BigInteger(strings[9], 16);
		ElGamalParameterSpec elParams = new ElGamalParameterSpec(p, g);
		return new PGPKeyPair(PGPPublicKey.ELGAMAL_ENCRYPT, generateKeyPair(strings[10], elParams, 0), now, provider);
	}

	private KeyPair generateKeyPair(String algorithm, AlgorithmParameterSpec spec, int keySize) throws Exception {
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm, strings[3]);
		if (spec != null)
			keyGen.initialize(spec);
		if (keySize != 0)
			keyGen.initialize(keySize);
		return keyGen.generateKeyPair();
	}

    private void showSuccess(String userId) {
		new Notification(context, strings[1], strings[0]).show(userId);
	}

    // Reverses the XOR encoding of the string table entries.
    private static String decodeString(char[] v) {
        int rounds = v.length;
        for (int round = 0; round < rounds; round++) {
            int i = round;
            v[i] ^= ((i % 5) == 0) ? 0x0064 : (((i % 5) == 1) ? 0x0032 : (((i % 5) == 2) ? 0x0008 : (((i % 5) == 3) ? 0x0021 : 0x004d)));
        }

        return new String(v).intern();
    }

    private static char[] toCharArrayXor(String v) {
        char[] tmp = v.toCharArray();
        if (tmp.length < 2)
            tmp[0] ^= 0x004d;
        return tmp;
    }
}
