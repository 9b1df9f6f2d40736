package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Key information specification.  This object specifies the information
 * required to import a new key pair.
 *
 */
public class KeyPairSpec
{
    private String algorithm = null;

    private KeySpec publicSpec = null;
    private KeySpec privateSpec = null;

    public KeyPairSpec(String algorithm, KeySpec pubSpec, KeySpec privSpec)
    {
        // Validate args
        Assert.isValidString(algorithm);
        Assert.notNull(pubSpec);
        Assert.notNull(privSpec);

        // Initialize fields
        this.algorithm = algorithm;
        this.publicSpec = pubSpec;
        this.privateSpec = privSpec;
    }

    public String getAlgorithm()
    {
        return this.algorithm;
    }

	/**
	 * Returns the public key's specification.
     *
     * @return public key's specification.
	 */
	public KeySpec getPublicSpec()
	{
		return this.publicSpec;
	}

	/**
	 * Returns the private key's specification.
     *
     * @return private key's specification.
	 */
	public KeySpec getPrivateSpec()
	{
		return this.privateSpec;
	}

    public KeyPair toKeyPair() throws FormatException, NoSuchAlgorithmException, InvalidKeySpecException
    {
        // Obtain the key factory
        KeyFactory factory = KeyFactory.getInstance(this.algorithm);

        // Generate the public key
        PublicKey pub = factory.generatePublic(this.publicSpec);

        // Generate the private key
        PrivateKey priv = factory.generatePrivate(this.privateSpec);

        // Build a new key pair
        return new KeyPair(pub, priv);
    }
}
