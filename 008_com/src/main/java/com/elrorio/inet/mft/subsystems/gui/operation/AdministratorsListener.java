package com.elrorio.inet.mft.subsystems.gui.operation;

public interface AdministratorsListener {
    void onCompleted(SetAdministratorsTask task);
    void onCancelled(SetAdministratorsTask task);
}
