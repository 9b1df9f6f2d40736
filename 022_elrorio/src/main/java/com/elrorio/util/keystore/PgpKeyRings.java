package com.elrorio.util.keystore;

import com.elrorio.pgp.KeySigner;
import com.elrorio.pgp.provider.BcPgpFactory;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.IntEncoder;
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

	public static DataReader<PGPPublicKeyRing> publicKeyRingReader() {
		return new PgpPublicKeyRingCodec();
	}

	public static DataWriter<PGPPublicKeyRing> publicKeyRingWriter() {
		return new PgpPublicKeyRingCodec();
	}

	public static DataReader<PGPSecretKeyRing> secretKeyRingReader(char[] in) {
		return new PgpSecretKeyRingCodec(SecurityProviders.getProvider(), in, passphrase);
	}

	public static DataWriter<PGPSecretKeyRing> secretKeyRingWriter(char[] out) {
		return new PgpSecretKeyRingCodec(SecurityProviders.getProvider(), passphrase, out);
	}

	@SuppressWarnings("unchecked")
	public static PGPPublicKeyRing toPublicKeyRing(PGPSecretKeyRing secretKeyRing) throws Exception {
		try {

			PGPPublicKeyRing publicKeyRing;
			PGPKeyPair masterKeyPair = new PGPKeyPair(
				secretKeyRing.getPublicKey(),
				secretKeyRing.getSecretKey().extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(
					new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build())
					.setProvider(SecurityProviders.getProvider())
					.build(passphrase))
				);
			PGPKeyRingGenerator keyRingGen = new PGPKeyRingGenerator(
				PGPSignature.NO_CERTIFICATION,
				masterKeyPair,
				masterKeyPair.getPublicKey().getUserIDs().next().toString(),
				new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build().get(HashAlgorithmTags.SHA1),
				null,
				null,
				new JcaPGPContentSignerBuilder(masterKeyPair.getPublicKey()
					.getAlgorithm(), HashAlgorithmTags.SHA1),
				new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.NULL,
					new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build().get(HashAlgorithmTags.SHA1))
					.setProvider(SecurityProviders.getProvider())
					.build(passphrase));
			boolean first = true;

			for (Iterator<PGPSecretKey> it = secretKeyRing.getSecretKeys(); it.hasNext(); ) {
				PGPSecretKey skey = it.next();

				if (first) {
					// skip master
					first = false;
				} else {
					PGPPublicKey key = skey.getPublicKey();
					PGPPrivateKey pvt = skey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build()).setProvider(SecurityProviders.getProvider()).build(passphrase));
					PGPKeyPair subKeyPair = new PGPKeyPair(key, pvt);
					keyRingGen.addSubKey(subKeyPair);
				}
			}
			publicKeyRing = keyRingGen.generatePublicKeyRing();

			return publicKeyRing;
		} catch (Exception e) {
			throw PgpKeyRings.passThrough(e);
		}
	}

	public static PGPPublicKeyRing signPublicKeyRing(PGPPublicKeyRing publicKeyRing, PGPSecretKeyRing secretKeyRing) throws Exception {
		PGPPublicKey publicKey = publicKeyRing.getPublicKey();
		PGPPrivateKey privateKey = secretKeyRing.getSecretKey().extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build()).setProvider(SecurityProviders.getProvider()).build(passphrase));
		KeySigner signer = new BcPgpFactory().createKeySigner(privateKey);
		publicKey = signer.sign(publicKey);
		return new PGPPublicKeyRing(publicKey.getEncoded(), new JcaKeyFingerprintCalculator());
	}

	public static String findUserId(PGPSignature signature, Collection<PGPSecretKeyRing> secretKeyRings) {
		long keyId = signature.getKeyID();

		for (PGPSecretKeyRing secretKeyRing : secretKeyRings) {
			PGPSecretKey secretKey = secretKeyRing.getSecretKey(keyId);

			if (secretKey != null) {
				return secretKey.getUserIDs().next().toString();
			}
		}

		return HexFormatter.toHex(new IntEncoder().write((int) keyId, new byte[4], 0), " ");
	}

	private PgpKeyRings() {
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	private static final char[] passphrase = "".toCharArray();
}
