package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import javax.swing.JComponent;

public interface PropertyPanel {

    JComponent asComponent();

    String getValue();
    void setValue(String value);
    void reset(String value);
    String getName();

    boolean validate();
}
