package com.elrorio.util.keystore;

import com.elrorio.pgp.KeySigner;
import com.elrorio.pgp.decryption.PgpFactoryImpl;
import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.HexByteFormatter;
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

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 24;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 14;
				break;
			case 4:
				key = 96;
				break;
			case 5:
				key = 118;
				break;
			default:
				key = 76;
				break;
			}
			chars[index] = (char) (chars[index] ^ (39 ^ key));
			index++;
		} while (index < chars.length);
		passphrase = new String(chars).intern().toCharArray();
	}

	public static DataReader<PGPPublicKeyRing> publicKeyRingReader() {
		return new PgpPublicKeyRingCodec();
	}

	public static DataWriter<PGPPublicKeyRing> publicKeyRingWriter() {
		return new PgpPublicKeyRingCodec();
	}

	public static DataReader<PGPSecretKeyRing> secretKeyRingReader(char[] password) {
		return new PgpSecretKeyRingCodec(SecurityProviders.current(), password, passphrase);
	}

	public static DataWriter<PGPSecretKeyRing> secretKeyRingWriter(char[] password) {
		return new PgpSecretKeyRingCodec(SecurityProviders.current(), passphrase, password);
	}

	public static PGPPublicKeyRing derivePublicKeyRing(PGPSecretKeyRing secretKeyRing) throws Exception {
		PGPSecretKey secredKey = secretKeyRing.getSecretKey();
		
		PGPKeyPair keyPair = new PGPKeyPair(secretKeyRing.getPublicKey(), secredKey
				.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(
						new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.current()).build())
								.setProvider(SecurityProviders.current()).build(passphrase)));
		
		String keyId = keyPair.getPublicKey().getUserIDs().next().toString();
		PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, keyPair, keyId,
				new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.current()).build()
						.get(HashAlgorithmTags.SHA1),
				null, null,
				new JcaPGPContentSignerBuilder(keyPair.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA1),
				new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.NULL, new JcaPGPDigestCalculatorProviderBuilder()
						.setProvider(SecurityProviders.current()).build().get(HashAlgorithmTags.SHA1))
								.setProvider(SecurityProviders.current()).build(passphrase));

		boolean first = true;
		
		@SuppressWarnings("unchecked")
		Iterator<PGPSecretKey> keys = secretKeyRing.getSecretKeys();
		for (; keys.hasNext();) {
			PGPSecretKey key = keys.next();
			try {
				if (first) {
					first = false;
					continue;
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			PGPPublicKey publicKey = key.getPublicKey();
			PGPKeyPair subKeyPair = new PGPKeyPair(publicKey,
					key.extractPrivateKey(
							new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
									.setProvider(SecurityProviders.current()).build())
											.setProvider(SecurityProviders.current()).build(passphrase)));

			keyRingGenerator.addSubKey(subKeyPair);
		}

		return keyRingGenerator.generatePublicKeyRing();

	}

	public static PGPPublicKeyRing signPublicKeyRing(PGPPublicKeyRing publicKeyRing, PGPSecretKeyRing secretKeyRing)
			throws Exception {

		PGPPublicKey primaryPublicKey = publicKeyRing.getPublicKey();
		PGPPrivateKey primaryPrivateKey = secretKeyRing.getSecretKey()
				.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(
						new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.current()).build())
								.setProvider(SecurityProviders.current()).build(passphrase));

		KeySigner signer = new PgpFactoryImpl().createKeySigner(primaryPrivateKey);
		PGPPublicKey key = signer.sign(primaryPublicKey);

		return new PGPPublicKeyRing(key.getEncoded(), new JcaKeyFingerprintCalculator());
	}

	public static String findSignerUserId(PGPSignature signature, Collection<PGPSecretKeyRing> secretKeyRings) {
		long keyId = signature.getKeyID();
		
		for (PGPSecretKeyRing secretKeyRing : secretKeyRings) {
			PGPSecretKey secretKey = secretKeyRing.getSecretKey(keyId);
			
			if (secretKey != null) {
				return secretKey.getUserIDs().next().toString();
			}
			
		}
		
		return HexByteFormatter.toHex(new BigEndianCodec().writeInt((int) keyId, new byte[4], 0), " ");
	}

	private PgpKeyRings() {
	}

	private static Exception wrapException(Exception e) {
		return e;
	}
}
