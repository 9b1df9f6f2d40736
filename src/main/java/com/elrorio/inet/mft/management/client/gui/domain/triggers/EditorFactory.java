package com.elrorio.inet.mft.management.client.gui.domain.triggers;

/**
 * Editor factory for value component.
 */
public interface EditorFactory {
    ValueEditor createEditor(Class type, Class operatorType);
}
