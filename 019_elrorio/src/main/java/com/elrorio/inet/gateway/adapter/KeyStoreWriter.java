package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.IoUtils;
import com.elrorio.util.KeyStoreCodec;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreWriter implements DataWriter<KeyPairEntry>
{
    private final String keyStoreType;
    private final Provider provider;

    public KeyStoreWriter(String keyStoreType, Provider provider)
    {
        this.keyStoreType = keyStoreType;
        this.provider = provider;
    }

    @Override
    public void write(KeyPairEntry target, OutputStream source)
            throws IOException
    {
        try
        {
            KeyStore keyStore = provider != null ? KeyStore.getInstance(keyStoreType, provider) : KeyStore.getInstance(keyStoreType);
            keyStore.load(null, target.password.toCharArray());

            keyStore.setKeyEntry(target.alias, target.keyPairRecord.getPrivate(), target.password.toCharArray(), target.keyPairRecord.getCertificates());

            KeyStoreCodec keyStoreCodec = new KeyStoreCodec(keyStoreType, target.password, provider);
            keyStoreCodec.write(keyStore, source);
        }
        catch (Throwable e)
        {
            throw IoUtils.wrap(e);
        }
    }
}
