package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

public interface DialogActionListener {
    void onConfirm(DriverDialog dialog);

    void onCancel(DriverDialog dialog);
}
