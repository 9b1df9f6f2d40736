package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

public interface TextInputDialogListener {

    void onOk(TextInputDialog dialog);

    void onCancel(TextInputDialog tid);

}
