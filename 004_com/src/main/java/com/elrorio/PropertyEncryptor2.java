package com.elrorio;

import com.elrorio.util.ItemSink;
import java.util.Properties;

class PropertyEncryptor2 extends ItemSink<Object> {

    final PropertyEncryptor encryptor;
    private final Properties properties;

    PropertyEncryptor2(PropertyEncryptor encryptor, Properties properties) {
        this.encryptor = encryptor;
        this.properties = properties;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(Object key) {
        String strKey = key.toString();
        String value = properties.getProperty(strKey);
        properties.setProperty(strKey, encryptor.encoder.encode(value));
    }

}
