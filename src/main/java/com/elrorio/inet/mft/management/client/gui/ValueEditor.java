package com.elrorio.inet.mft.management.client.gui;

import javax.swing.JComponent;

/**
 * Represents a component for editing a value.
 */
public interface ValueEditor {

    Object getValue();

    void setValue(Object value);

    JComponent getComponent();
}
