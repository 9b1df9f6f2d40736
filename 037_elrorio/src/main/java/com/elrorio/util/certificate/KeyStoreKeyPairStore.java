package com.elrorio.util.certificate;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.KeyStoreStorage;
import com.elrorio.util.KeyStoreFormat;

import java.io.File;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class KeyStoreKeyPairStore implements KeyPairReader, KeyPairWriter {
    
    //~ Instance variables -----------------------------------------------------------------------------------------------------------------
    
    private String keyStoreType;
    private String provider;
    private File   keyStoreFile;
    private char[] password;
    private String keyAlias;
    private char[] keyPassword;
    private Certificate[] certificateChain;
    
    private static final String[] messages = {
        "".intern(),
        "".intern()
    };
    
    //~ Constructors -----------------------------------------------------------------------------------------------------------------------
    
    public KeyStoreKeyPairStore(String keyStoreType, String provider, File keyStoreFile, String keyAlias){
        setKeyStoreType(keyStoreType);
        setProvider(provider);
        setKeyStoreFile(keyStoreFile);
        setPassword(new char[0]);
        setKeyAlias(keyAlias);
        setKeyPassword(new char[0]);
    }
    
    public KeyStoreKeyPairStore(String keyStoreType, File keyStoreFile, String keyAlias){
        this(keyStoreType, null, keyStoreFile, keyAlias);
    }
    
    //~ Methods ----------------------------------------------------------------------------------------------------------------------------
    
    public synchronized String getKeyStoreType(){
        return keyStoreType;
    }
    
    public synchronized void setKeyStoreType(String keyStoreType){
        Assert.isValidString(keyStoreType);
        this.keyStoreType = keyStoreType;
    }
    
    public synchronized String getProvider(){
        return provider;
    }
    
    public synchronized void setProvider(String provider){
        this.provider = provider;
    }
    
    public synchronized File getKeyStoreFile(){
        return keyStoreFile;
    }
    
    public synchronized void setKeyStoreFile(File keyStoreFile){
        Assert.notNull(keyStoreFile);
        this.keyStoreFile = keyStoreFile;
    }
    
    public synchronized char[] getPassword(){
        return password;
    }
    
    public synchronized void setPassword(char[] password){
        Assert.notNull(password);
        this.password = password;
    }
    
    public synchronized String getKeyAlias(){
        return keyAlias;
    }
    
    public synchronized void setKeyAlias(String keyAlias){
        this.keyAlias = keyAlias;
    }
    
    public synchronized char[] getKeyPassword(){
        return keyPassword;
    }
    
    public synchronized void setKeyPassword(char[] keyPassword){
        Assert.notNull(keyPassword);
        this.keyPassword = keyPassword;
    }
    
    public synchronized Certificate[] getCertificateChain() {
        return certificateChain;
    }
    
    public synchronized void setCertificateChain(Certificate[] certificateChain) {
        this.certificateChain = certificateChain;
    }
    
    public synchronized KeyPairHolder loadKeyPair() throws IOException {
        try {
            KeyStore keyStore = new KeyStoreStorage(new FileSource(keyStoreFile), new String(password),
                                                    new KeyStoreFormat(keyStoreType, provider, new String(password))).read();
            
            String keyAlias = findKeyAlias(keyStore);
            PrivateKey key  = (PrivateKey)keyStore.getKey(keyAlias, keyPassword);
            certificateChain    = keyStore.getCertificateChain(keyAlias);
            
            return new KeyPairHolder(new KeyPair(certificateChain[0].getPublicKey(), key));
            
        } catch (Exception e){
            throw IOTools.toIOException(e);
        }
    }
    
    public synchronized void saveKeyPair(KeyPairHolder holder) throws IOException {
        if (keyAlias == null) {
           throw new IOException(messages[1]);
        }
        if (certificateChain == null) {
            throw new IOException(messages[0]);
        }
        try {
            KeyStore keyStore = KeyStoreFactory.createKeyStore(keyStoreType, "", provider);
            
            keyStore.setKeyEntry(keyAlias, holder.getPrivateKey(), keyPassword, certificateChain);
            
            new KeyStoreStorage(new FileSource(keyStoreFile), new String(password),
                                                    new KeyStoreFormat(keyStoreType, provider, new String(password))).write(keyStore);
        } catch (Exception e){
            throw IOTools.toIOException(e);
        }
    }

    private String findKeyAlias(KeyStore keyStore) throws KeyStoreException {
        if (StringTools.isNotEmpty(keyAlias)) {
            return keyAlias;
        }
        Enumeration e = keyStore.aliases();
        while (e.hasMoreElements()) {
            String alias = (String)e.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }
        }
        return null;
    }

}
