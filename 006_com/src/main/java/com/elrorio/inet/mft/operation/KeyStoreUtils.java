package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.HostCertificateService;
import com.elrorio.inet.mftserver.operation.KeyService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.security.KeyStore;

public class KeyStoreUtils {
    private static String cachedValue;
    
    static {
        String s = KeyStoreUtils.getCachedValue();
        if (s == null) {
            KeyStoreUtils.setCachedValue("");
        } 
    }

    public static KeyStore loadFromStore(KeyStore keyStore, KeyProvider keyStoreProvider, KeyProvider certificateStoreProvider, KeyService factory, HostCertificateService certificateSource, boolean hostMode) throws Exception {
        KeyStoreLoader storeLoader = new KeyStoreLoader();
        KeyStore store = new ProviderKeyStoreLoader().load(keyStore, keyStoreProvider, factory);
        return storeLoader.loadFromProvider(store, certificateStoreProvider, certificateSource, hostMode);
    }

    public static KeyStore loadFromProviders(KeyProvider keyStoreProvider, KeyProvider certificateStoreProvider, KeyService factory, HostCertificateService certificateSource, boolean hostMode) throws Exception {
        return KeyStoreUtils.loadFromStore(null, keyStoreProvider, certificateStoreProvider, factory, certificateSource, hostMode);
    }

    public static KeyStore loadFromPaths(String keyStorePath, String certificateStorePath, KeyService factory, HostCertificateService certificateSource, boolean hostMode) throws Exception {
        KeyProvider storeProviderA = KeyStoreUtils.toServerKeyProvider(keyStorePath);
        KeyProvider storeProviderB = KeyStoreUtils.toServerKeyProvider(certificateStorePath);
        return KeyStoreUtils.loadFromProviders(storeProviderA, storeProviderB, factory, certificateSource, hostMode);
    }

    public static KeyStore loadFromPathAndList(String keyStorePath, String[] certificateStoresPaths, KeyService factory, HostCertificateService certificateSource, boolean hostMode) throws Exception 
    {   
    	String cachedValue = KeyStoreUtils.getCachedValue();
    	
        KeyProvider provider = KeyStoreUtils.toServerKeyProvider(keyStorePath);
        ProviderKeyStoreLoader providerLoader = new ProviderKeyStoreLoader();
        KeyStore store = providerLoader.load((KeyStore)null, provider, factory);
        KeyStoreLoader loader = new KeyStoreLoader();
        int len = certificateStoresPaths.length;
        int index = 0;
        boolean hasMore = index<len;
        while (hasMore) 
            {
            String cPath = certificateStoresPaths[index];
            KeyProvider sprovider = KeyStoreUtils.toServerKeyProvider(cPath);
            store = loader.loadFromProvider(store, sprovider, certificateSource, hostMode);
            if (cachedValue == null) 
                {
                return store;
                }
        
            ++index;
            hasMore = index<len;
        }
        return store;
    }

    public static KeyStore loadFromLists(String[] keyStoresPaths, String[] certificateStoresPaths, KeyService factory, HostCertificateService certificateSource, boolean hostMode) throws Exception 
    {
        KeyStore store = null;
        String cachedValue = KeyStoreUtils.getCachedValue();
        ProviderKeyStoreLoader providerLoader = new ProviderKeyStoreLoader();
        int len = keyStoresPaths.length;
        int counter = 0;
        boolean hasMore;
        if(counter<len)
            {hasMore=true;}
        else hasMore=false;
        
        while (hasMore) 
            {
            String keyPath = keyStoresPaths[counter];
            KeyProvider provider = KeyStoreUtils.toServerKeyProvider(keyPath);
            store = providerLoader.load(store, provider, factory);
            hasMore = ++counter < len;

            if (cachedValue == null) 
                {
                Parameters.setMarker(new Parameters[3]);
                break;
                }
            }
        
        
        KeyStoreLoader loader = new KeyStoreLoader();
        len = certificateStoresPaths.length;
            counter = 0;
            hasMore=counter<len;
        while (hasMore) {
            KeyProvider certificatesStoreProvider;
            String certificatesStorePath;
            certificatesStorePath = certificateStoresPaths[counter];
            certificatesStoreProvider = KeyStoreUtils.toServerKeyProvider(certificatesStorePath);
            store =  loader.loadFromProvider(store, certificatesStoreProvider, certificateSource, hostMode);
            if (cachedValue == null) 
                {
                break;
                }
            
            counter++;
            hasMore=counter<len;
        }
        return store;
    }

    public static ServerKeyProvider toServerKeyProvider(String keyPath) {
        ServerKeyProvider out=null;
        if (StringUtils.isNotEmpty(keyPath))
            {out= new ServerKeyProvider(keyPath);}
        return out;
    }
    private KeyStoreUtils() {
    }

    public static void setCachedValue(String value) 
        {
        cachedValue = value;
        }

    public static String getCachedValue() {
        return cachedValue;
    }
}
