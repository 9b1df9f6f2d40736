package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * ****************************************************************************
 * This class represents key pair in the form allowing creating native {@link KeyPair}.
 * 
 */
public class KeyPairSpec
{
    private String  algorithm = null;
    private KeySpec publicSpec = null;
    private KeySpec privateSpec = null;
    
    /**
     * ****************************************************************************
     * Creates new instance.
     * 
     * @param algorithm name of asymmetric cipher algorithm.
     * @param publicSpec KeySpec of public key.
     * @param privateSpec KeySpec of private key.
     */
    public KeyPairSpec(String algorithm, KeySpec publicSpec, KeySpec privateSpec)
    {
        Assert.isValidString(algorithm);
        Assert.notNull(publicSpec);
        Assert.notNull(privateSpec);
        
        this.algorithm   = algorithm;
        this.publicSpec  = publicSpec;
        this.privateSpec = privateSpec;
        
        if (Parameters.getStrings() == null)
        {
            FormatException.setParameters(new Parameters[2]);
        }
    }
    
    /**
     * ****************************************************************************
     * Returns algorithm name.
     * 
     * @return algorithm name.
     */
    public String getAlgorithm()
    {
        return algorithm;
    }

    /**
     * ****************************************************************************
     * Returns public key KeySpec.
     * 
     * @return public key KeySpec.
     */
    public KeySpec getPublicSpec()
    {
        return publicSpec;
    }
    
    /**
     * ****************************************************************************
     * Returns private key KeySpec.
     * 
     * @return private key KeySpec.
     */
    public KeySpec getPrivateSpec()
    {
        return privateSpec;
    }
    
    /**
     * ****************************************************************************
     * Converts this class to native {@link KeyPair}.
     * 
     * @return key pair.
     * @throws NoSuchAlgorithmException if no provider supports {@link 
     * #getAlgorithm()} algorithm.
     * @throws InvalidKeySpecException if <code>KeySpec</code> for public or private
     * key is not suitable for returned key.
     */
    public KeyPair toKeyPair() throws FormatException, NoSuchAlgorithmException, InvalidKeySpecException
    {
        KeyFactory javaKeyFactory = KeyFactory.getInstance(algorithm);
        
        PublicKey publicKey = javaKeyFactory.generatePublic(publicSpec);
        PrivateKey privateKey = javaKeyFactory.generatePrivate(privateSpec);
        
        return new KeyPair(publicKey, privateKey);
    }
}
