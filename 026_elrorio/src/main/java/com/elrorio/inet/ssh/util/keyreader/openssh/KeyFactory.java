package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.Digest;
import com.elrorio.CryptoHelper;
import com.elrorio.util.Assert;
import com.elrorio.util.ServerKeyConstants;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * ****************************************************************************
 * This class allows generating SSH keys for OpenSSH formated keys.
 * 
 */
public class KeyFactory implements IKeyFactory
{
    private final byte[] passphraseBytes;
    private final byte[] iv;

    // decodes the string table
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String encrypted = "";
        int length = encrypted.length();
        int scope = 13;
        int j = -1;

        while (true)
        {
            j++;
            char[] chars = encrypted.substring(j, j + scope).toCharArray();
            final int key = 114;
            int o = 0;
            do
            {
                chars[o] ^= (key ^ (o % 7 == 0 ? 91 : (o % 7 == 1 ? 22 : (o % 7 == 2 ? 28 :
                    (o % 7 == 3 ? 41 : (o % 7 == 4 ? 90 : (o % 7 == 5 ? 103 : 39)))))));
                o++;
            }
            while (o < chars.length);

            decoded[count++] = new String(chars).intern();
            j += scope;
            if (j >= length)
            {
                break;
            }
            scope = encrypted.charAt(j);
        }

        strings = decoded;
    }

    /**
     * ****************************************************************************
     * Creates new instance.
     * 
     * @param passphrase passphrase.
     * @param iv IV value.
     * ****************************************************************************
     */
    public KeyFactory(String passphrase, byte[] iv)
    {
        Assert.notNull(passphrase);
        Assert.notNull(iv);
        
        this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
        this.iv = (byte[])iv.clone(); 
    }
    
    /**
     * ****************************************************************************
     * Returns passphrase.
     * 
     * @return passphrase.
     * ****************************************************************************
     */
    public String getPassphrase()
    {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }
    
    /**
     * ****************************************************************************
     * Returns IV value set in constructor.
     * 
     * @return IV value.
     * ****************************************************************************
     */
    public byte[] getIv()
    {
        return (byte[])this.iv.clone();
    }
    
    /**
     * ****************************************************************************
     * Creates new instance of key. 
     * 
     * @param algorithm name of cipher algorithm. Must be a valid string.
     * @param keySize size of key. Must be greater than 0.
     * @return instance of key.
     * ****************************************************************************
     */
    @Override
    public Key createKey(String algorithm, int keySize) 
    {
        Assert.isValidString(algorithm);
        int[] flags = OpenSshNewFormat.getFlags();
        Assert.greater(keySize, 0L, strings[2]);
        
        if (strings[1].equalsIgnoreCase(algorithm))
        {
        	Digest digest = CryptoHelper.createDigest();
            digest.update(passphraseBytes);
            digest.update(iv, 0, 8);
            
            byte[] key = ServerKeyConstants.subArray(digest.digest(), 0, keySize);
                
            return new SecretKeySpec(key, algorithm);
        }
        else
        {
        	Digest digest = CryptoHelper.createDigest();
            int alignedKeySize = digest.getLength();
            
            byte[] key = new byte[alignToBlock(keySize, alignedKeySize)];
            int offset = 0;
            
            for (int pos = 0; pos <= key.length - alignedKeySize; pos += alignedKeySize)
            {
            	digest.update(passphraseBytes);
                digest.update(iv);

                byte[] mac = digest.digest();
                System.arraycopy(mac, 0, key, offset, mac.length);
                digest.update(mac, 0, mac.length);

                offset += alignedKeySize;
                
                if ( flags == null)
      	            break;
            }
            
            return new SecretKeySpec(key, 0, keySize, algorithm);
        }
    }
    
    /**
     * ****************************************************************************
     * Creates new instance of IV value. IV value generated using default behavior 
     * for OpenSSH keys.
     * 
     * @param ivSize size of IV value. Must be greater than 0.
     * @return instance of IV value.
     * ****************************************************************************
     */
    @Override
    public byte[] createIv(int ivSize)
    {
        Assert.greater(ivSize, 0L, strings[0]);
        
        byte[] newIv = new byte[ivSize];
        System.arraycopy(iv, 0, newIv, 0, Math.min(newIv.length, iv.length));
        
        return newIv; 
    }
    
    /**
     * ****************************************************************************
     * Rounds the given size up to a multiple of the block size, taking at least
     * one block.
     * 
     * @return calculated length.
     * ****************************************************************************
     */
    private int alignToBlock(int size, int alignedKeySize) 
    {
        int length = size > alignedKeySize ? size: alignedKeySize;
        final int mode = length % alignedKeySize;
        if (mode != 0) 
        {
            length += alignedKeySize - mode;
        }
        
        return length;
    }
    private static final String[] strings; 
}
