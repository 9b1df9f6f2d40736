package com.elrorio.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A {@code Properties} object encapsulated within a {@code ResourceBundle}
 *
 */
public class PropertiesResourceBundle extends ResourceBundle {

    private final Properties properties;

    /**
     * Sole constructor.
     *
     * @param properties {@code Properties} object
     *
     */
    public PropertiesResourceBundle(Properties properties) {
        Assert.notNull(properties);

        this.properties = properties;
    }

    /**
     * Returns the value of the property with the name specified by the {@code key} parameter. If
     * the property does not exist, {@code null} is returned.
     *
     * @param key property name
     * @return property value as an {@code Object} or {@code null}
     */
    @Override
    protected Object handleGetObject(String key) {
        if (key == null) {
            throw new NullPointerException();
        }

        return properties.getProperty(key);
    }

    /**
     * Returns the names of all properties, including those of the default property list.
     *
     * @return property names
     */
    @Override
    public Enumeration<String> getKeys() {
        return (Enumeration<String>) properties.propertyNames();
    }
}
