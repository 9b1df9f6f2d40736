package com.elrorio.inet.lb.subsystems.gui;

import javax.swing.JComponent;

public interface TitledComponent {
    
    String getTitle();
    
    JComponent getComponent();
    
}
