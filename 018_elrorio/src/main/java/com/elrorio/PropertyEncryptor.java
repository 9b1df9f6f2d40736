package com.elrorio;

import java.util.Properties;

class PropertyEncryptor extends Action2<Object> {

    private final Properties properties;
    final ConfigStore configStore;

    private PropertyEncryptor(ConfigStore configStore, Properties properties) {
        this.configStore = configStore;
        this.properties = properties;
    }

    @Override
    public void accept(Object o) {
        String key = o.toString();
        String property = properties.getProperty(key);
        properties.setProperty(key, configStore.encryptor.encrypt(property));
    }
}
