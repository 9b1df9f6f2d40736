package com.elrorio;

import com.elrorio.util.ItemSink;
import java.util.Properties;

class PropertyEncryptor extends ItemSink<Object> {

    private final Properties properties;
    final StringSetOwner owner;

    private PropertyEncryptor(StringSetOwner stringSetOwner, Properties props) {
        owner = stringSetOwner;
        properties = props;
    }

    @Override
    public void accept(Object key) {
        String sKey = key.toString();
        properties.setProperty(sKey, owner.encryptor.encrypt(properties.getProperty(sKey)));
    }

    PropertyEncryptor(StringSetOwner stringSetOwner, Properties props, EmptyMarker3 marker) {
        this(stringSetOwner, props);
    }
}
