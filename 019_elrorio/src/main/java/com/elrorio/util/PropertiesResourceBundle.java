package com.elrorio.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

public class PropertiesResourceBundle extends ResourceBundle {

    public PropertiesResourceBundle(Properties properties) {
        Assertions.checkNotNull(properties);
        this.properties = properties;
    }

    @Override
    protected Object handleGetObject(String name) {
        if (name == null) {
            throw new NullPointerException();
        } else {
            return properties.getProperty(name);
        }
    }

    @Override
    public Enumeration<String> getKeys() {
        return (Enumeration<String>) properties.propertyNames();
    }

    private final Properties properties;
}
