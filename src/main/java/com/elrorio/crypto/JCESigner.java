/*
 * Signs byte arrays with a private key and checks signatures with the public key through
 * java.security.Signature, using an algorithm name fixed at construction. The two shorter
 * constructors derive that name from the public key and delegate to the full one. sign and verify
 * each build a fresh Signature object, so calls share no per-call state.
 */
package com.elrorio.crypto;

import com.elrorio.util.Assert;

import java.security.Signature;

public class JCESigner implements Signer
{
    private final static String DSA_SIGN_ALGORITHM = "SHA1withDSA";
    private final static String RSA_SIGN_ALGORITHM = "SHA1withRSA";
    
    private final String signAlgorithm;
    private final java.security.PublicKey publicKey;
    private final java.security.PrivateKey privateKey;
    
    public JCESigner(String signAlgorithm, java.security.PublicKey publicKey, java.security.PrivateKey privateKey) {
        Assert.isValidString(signAlgorithm);
        
        this.signAlgorithm = signAlgorithm;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
    
    /**
     * Any public key whose algorithm is not "RSA", ignoring case, gets SHA1withDSA. publicKey must
     * be non-null here because its algorithm name is read.
     */
    public JCESigner(java.security.PublicKey publicKey, java.security.PrivateKey privateKey) {
        this(publicKey.getAlgorithm().equalsIgnoreCase("RSA")
            ? RSA_SIGN_ALGORITHM : DSA_SIGN_ALGORITHM, publicKey, privateKey);
    }
    
    public JCESigner(java.security.KeyPair keyPair) {
        this(keyPair.getPublic(), keyPair.getPrivate());
    }

    public byte[] sign(byte[] data)
    {
        Assert.notNull(data);
        
        try {
            Signature signature = Signature.getInstance(signAlgorithm);
            signature.initSign(privateKey);

            signature.update(data);
            
            return signature.sign();
            
        } catch(Exception e) {
            // Every failure, such as an unknown algorithm or an unsuitable key, becomes an
            // unchecked IllegalStateException that carries only the message and drops the original
            // cause.
            throw new IllegalStateException(e.getMessage());
        }
    }

    public boolean verify(byte[] data, byte[] signed)
    {
        Assert.notNull(data);
        Assert.notNull(signed);
        
       try {
            Signature signature = Signature.getInstance(signAlgorithm);
            signature.initVerify(publicKey);

            signature.update(data);
            
            return signature.verify(signed);
            
        } catch(Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
   }
}
