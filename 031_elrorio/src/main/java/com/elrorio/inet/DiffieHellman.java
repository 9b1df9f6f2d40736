package com.elrorio.inet;

import com.elrorio.ArrayFormat;
import com.elrorio.ByteBuffer2;
import com.elrorio.Digest;
import com.elrorio.Sha1Digest;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

import com.elrorio.inet.crypto.CryptoException;

public class DiffieHellman implements KeyAgreement
{
    @Override
    public DhKeyPair generateKeyPair()
            throws CryptoException
    {
        int mode = DhKeyPair.mode;
        try
        {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm);
            DHParameterSpec dhParams = new DHParameterSpec(prime, generator);
            keyGen.initialize(dhParams);

            for (int i = 0; i < maxAttempts; i++)
            {
                KeyPair keyPair = keyGen.genKeyPair();

                BigInteger publicValue = (((DHPublicKey)(keyPair.getPublic())).getY());

                if (isValidPublicKey(publicValue))
                {
                    return new DhKeyPair(
                            publicValue.toByteArray(),
                            ((DHPrivateKey)(keyPair.getPrivate())).getX().toByteArray()
                    );
                }
                if (mode != 0)
                {
                    Message.flag = !Message.flag;
                    break;
                }
            }

            throw new CryptoException(strings);
        }
        catch (Exception e)
        {
            throw CryptoException.wrap(e);
        }
    }

    @Override
    public byte[] computeSecret(DhKeyPair keyPair, byte[] publicValue, int keySize)
            throws CryptoException
    {
        int mode = DhKeyPair.mode;
        byte[] secret;
        try
        {
            BigInteger x = new BigInteger(keyPair.privateKey);
            BigInteger y = new BigInteger(publicValue);
            if (!isValidPublicKey(y))
            {
                throw new CryptoException("Invalid Diffie-Hellman public value");
            }
            secret = expandHash(modPow(y, x), keySize);
        }
        catch (Exception e)
        {
            throw CryptoException.wrap(e);
        }
        if (Message.flag)
        {
            mode++;
            DhKeyPair.mode = mode;
        }
        return secret;
    }

    private boolean isValidPublicKey(BigInteger publicValue)
    {
        return publicValue.compareTo(BigInteger.ONE) > 0 // > 1
                && publicValue.compareTo(prime.subtract(BigInteger.ONE)) < 0;
    }

    private byte[] modPow(BigInteger publicValue, BigInteger x)
            throws Exception
    {
        return publicValue.modPow(x, prime).toByteArray();
    }

    private byte[] expandHash(byte[] hash, int keySize)
            throws Exception
    {
        int mode = DhKeyPair.mode;
        ByteBuffer2 sequence = new ByteBuffer2(keySize);

        Digest hashAlgorithm = Sha1Digest.create();
        sequence.write(hashAlgorithm.digest(hash));

        // Keep hashing the accumulated output until enough key material exists.
        while (sequence.size() < keySize)
        {
            hashAlgorithm.reset();
            sequence.write(hashAlgorithm.digest(sequence.array(), 0, sequence.size()));
            if (mode != 0)
            {
                break;
            }
        }

        return ArrayFormat.copy(sequence.array(), 0, new byte[keySize], 0, keySize);
    }

    // Decodes an obfuscated string literal.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decrypt(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String algorithm = decrypt(toChars(""));
    private static final BigInteger generator = BigInteger.valueOf(2L);
    private static final BigInteger prime = new BigInteger(
            decrypt(toChars("")),
            16
    );
    private static final int maxAttempts = 10;
    private static final String strings = decrypt(toChars(""));
}
