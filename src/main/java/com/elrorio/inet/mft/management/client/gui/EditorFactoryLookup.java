package com.elrorio.inet.mft.management.client.gui;

public interface EditorFactoryLookup {

    ConfigurableNode resolve(Class firstType, Class secondType);
}
