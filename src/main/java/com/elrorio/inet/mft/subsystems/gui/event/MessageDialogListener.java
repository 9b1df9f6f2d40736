package com.elrorio.inet.mft.subsystems.gui.event;

public interface MessageDialogListener {

    void onAccepted(MessageDialog2 dialog);
    void onDismissed(MessageDialog2 dialog);
}
