package com.elrorio.inet.mft.management.client.gui;

public interface ComponentFactory {
    ValueEditor create(Class valueClass, Class fieldClass);
}
