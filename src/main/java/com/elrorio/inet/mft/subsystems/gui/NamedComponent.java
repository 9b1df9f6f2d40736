package com.elrorio.inet.mft.subsystems.gui;

import javax.swing.JComponent;

public interface NamedComponent {

    String getDisplayName();
    public JComponent getComponent();    
}
