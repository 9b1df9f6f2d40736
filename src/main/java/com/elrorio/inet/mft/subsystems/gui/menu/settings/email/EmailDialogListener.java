package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

public interface EmailDialogListener {

    void onAccept(EmailAddressDialog dialog);

    void onCancel(EmailAddressDialog dialog);
}
