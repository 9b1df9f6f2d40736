package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

public interface PasswordChangeDialogListener {
    void onConfirm(PasswordChangeDialog dialog);

    void onCancel(PasswordChangeDialog dialog);
}
