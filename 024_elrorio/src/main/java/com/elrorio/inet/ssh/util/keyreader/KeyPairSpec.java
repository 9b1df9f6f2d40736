package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class KeyPairSpec {
	
	private String algorithm;
	private KeySpec publicSpec;
	private KeySpec privateSpec;
	public static int counter;
	
	public KeyPairSpec(String _algorithm, KeySpec _public, KeySpec _private) {
		int count = KeyPairSpec.counter;
		publicSpec = null;
		privateSpec = null;
		Assert.isValidString(_algorithm);
		Assert.notNull(_public);
		Assert.notNull(_private);
		algorithm = _algorithm;
		publicSpec = _public;
		privateSpec = _private;
		if (count != 0) {
			int tally = AbstractEvent.tally;
			AbstractEvent.tally = ++tally;
		}
	}
	
	public String getAlgorithm() {
		return algorithm;
	}
	
	public KeySpec getPublicSpec() {
		return publicSpec;
	}
	
	public KeySpec getPrivateSpec() {
		return privateSpec;
	}
	
	public KeyPair toKeyPair() throws FormatException, NoSuchAlgorithmException, InvalidKeySpecException {
		final KeyFactory kf = KeyFactory.getInstance(algorithm);
		final PublicKey pub = kf.generatePublic(publicSpec);
		final PrivateKey priv = kf.generatePrivate(privateSpec);
		return new KeyPair(pub, priv);
	}
}
