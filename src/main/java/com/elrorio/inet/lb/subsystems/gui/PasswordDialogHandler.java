package com.elrorio.inet.lb.subsystems.gui;

public interface PasswordDialogHandler {

    void onApply(PasswordDialog dialog);

    void onCancel(PasswordDialog dialog);
}
