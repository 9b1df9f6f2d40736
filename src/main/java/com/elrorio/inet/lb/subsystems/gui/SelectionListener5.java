package com.elrorio.inet.lb.subsystems.gui;

public interface SelectionListener5 {

    void onSelect(KeyPairExportController controller);

}
