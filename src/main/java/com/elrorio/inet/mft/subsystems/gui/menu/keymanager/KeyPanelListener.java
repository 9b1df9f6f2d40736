package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * Callbacks invoked with a {@link PassphraseDialog}.
 */
interface KeyPanelListener {
    void onAdd(PassphraseDialog dialog);

    void onEdit(PassphraseDialog dialog);

    void onDelete(PassphraseDialog dialog);
}
