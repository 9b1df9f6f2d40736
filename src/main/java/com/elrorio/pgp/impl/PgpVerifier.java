package com.elrorio.pgp.impl;

import com.elrorio.pgp.Verifier;
import com.elrorio.util.Assert;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;

public class PgpVerifier implements Verifier {
	
	private static final String failureMessage;

	static {
		// the message is stored xor-encoded
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 26;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 6;
					break;
			}
			chars[index] = (char) (chars[index] ^ (106 ^ mask));
		}
		failureMessage = new String(chars).intern();
	}

	private final PGPPublicKeyRing publicKeyRing;
	
	public PgpVerifier(PGPPublicKeyRing publicKeyRing){
		Assert.notNull(publicKeyRing);
		this.publicKeyRing = publicKeyRing;
	}

	public void process(InputStream is, byte[] signature) throws IOException {
		try{
			PGPSignature pgpSignature = parseSignature(signature);
			int ch;
			while ((ch = is.read()) >= 0) {
				pgpSignature.update((byte) ch);
			}
			if(!pgpSignature.verify()){
				throw new IOException(failureMessage);
			}
		}catch(Exception e){
			throw StreamUtils.toIOException(e);
		}
	}
	
	public void process(byte[] data, byte[] signature) throws IOException {
		process(new ByteArrayInputStream(data), signature);
	}

	protected PGPSignature parseSignature(byte[] signature)
			throws Exception {

		ByteArrayInputStream bais = new ByteArrayInputStream(signature);
		InputStream in = PGPUtil.getDecoderStream(bais);
		PGPObjectFactory fact = new PGPObjectFactory(in, new JcaKeyFingerprintCalculator());
        Object obj = fact.nextObject();
		PGPSignatureList signatureList;
        if (obj instanceof PGPCompressedData) {
            PGPCompressedData compressedData = (PGPCompressedData)obj;
            PGPObjectFactory of = new PGPObjectFactory(compressedData.getDataStream(), new JcaKeyFingerprintCalculator());
            signatureList = (PGPSignatureList)of.nextObject();
        } else {
            signatureList = (PGPSignatureList)obj;
        }
		PGPSignature signatureObj = signatureList.get(0);
		PGPPublicKey key = publicKeyRing.getPublicKey(signatureObj.getKeyID());
		signatureObj.init(new JcaPGPContentVerifierBuilderProvider().setProvider(ProviderSource.getProvider()), key);
		return signatureObj;
	}

}
