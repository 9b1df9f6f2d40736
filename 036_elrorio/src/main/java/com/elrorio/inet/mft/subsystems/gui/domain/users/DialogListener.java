package com.elrorio.inet.mft.subsystems.gui.domain.users;

/**
 * Callback interface for {@link ConfirmationDialog}.
 */
public interface DialogListener {

    void onOpened(ConfirmationDialog dlg);

    void onClosed(ConfirmationDialog dlg);

}
