package com.elrorio.inet;

import com.elrorio.inet.crypto.CryptoException;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class SealedCredential {
    public static final String LOGIN_NAME = decryptString(decryptChars(""));

    private final String username;
    private final String originalUsername;
    private final String domain;
    private final byte[] hashBytes;
    private final byte[] saltBytes;
    private final String algorithm;

    public SealedCredential(String username, String originalUsername, String domain, byte[] hashBytes, byte[] saltBytes, String algorithm) {
        int mode = ControlFlags.mode;
        Assert.notNull(username);
        Assert.notNull(originalUsername);
        Assert.notNull(domain);
        Assert.notNull(hashBytes);
        Assert.notNull(saltBytes);
        Assert.notNull(algorithm);
        this.username = username;
        this.originalUsername = originalUsername;
        this.domain = domain;
        this.hashBytes = (byte[]) hashBytes.clone();
        this.saltBytes = (byte[]) saltBytes.clone();
        this.algorithm = algorithm;
        if (mode != 0) {
            AbstractEvent.counter++;
        }
    }

    public String getUsername() {
        return username;
    }

    public boolean isChanged() {
        return !originalUsername.equalsIgnoreCase(LOGIN_NAME);
    }

    public String getOriginalUsername() {
        return originalUsername;
    }

    public String getDomain() {
        return domain;
    }

    public byte[] getHashBytes() {
        return (byte[]) hashBytes.clone();
    }

    public byte[] getSaltBytes() {
        return (byte[]) saltBytes.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public SealedCredential encrypt(Cipher2 cipher, CipherParams cipherParams) throws CryptoException {
        Assert.notNull(cipher);
        Assert.notNull(cipherParams);
        if (!isChanged()) {
            return this;
        }
        try {
            byte[] encryptedSaltBytes = cipher.createDecryptCipher(originalUsername, cipherParams).doFinal(saltBytes);
            return new SealedCredential(username, LOGIN_NAME, domain, hashBytes, encryptedSaltBytes, algorithm);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public SealedCredential encryptWithUsername(String username, Cipher2 cipher, CipherParams cipherParams) throws CryptoException {
        Assert.isValidString(username);
        Assert.notNull(cipher);
        Assert.notNull(cipherParams);
        try {
            byte[] encryptedSaltBytes = cipher.createEncryptCipher(username, cipherParams).doFinal(saltBytes);
            return new SealedCredential(this.username, username, domain, hashBytes, encryptedSaltBytes, algorithm);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public String toString() {
        return username + strings[1] + (isChanged() ? strings[0] : strings[2]);
    }

    private static final String[] strings= {
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))
    };
    private static char[] decryptChars(String text){char[] arr=text.toCharArray();if(arr.length<2){arr[0]^=(char)25;}return arr;}private static String decryptString(char[] arr){int i=0;int n=arr.length;for(;(n=n)>i;i++){switch(i%5){case 0: {char a=arr[i];char key=( char) 69;arr[i]=(char)(a^ key );break;}case 1: {final char a=arr[i];final char b=( char)80;arr[i]=(char)(a^b);break;}case 2: {final char a=arr[i];final char b=( char)124;arr[i]=(char)(a^b);break;}case 3: {final char a=arr[i];final char b=( char)82;arr[i]=(char)(a^b);break;}case 4: {final char a=arr[i];final char b=( char)25;arr[i]=(char)(a^b);break;}}}
        return new String(arr).intern();}}
