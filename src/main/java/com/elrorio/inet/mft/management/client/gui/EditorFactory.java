package com.elrorio.inet.mft.management.client.gui;

public interface EditorFactory {

    ValueEditor createEditor(Class endpointClass, Class valueClass);

}
