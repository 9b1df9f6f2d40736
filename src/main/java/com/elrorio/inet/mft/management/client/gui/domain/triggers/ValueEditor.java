package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.JComponent;

/**
 * Small interface for managing the value entry.
 */
public interface ValueEditor {

    Object getValue();

    void setValue(Object value);

    JComponent getComponent();

}
