package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * Callbacks invoked with a {@link NameInputDialog}.
 */
interface KeyRowListener {
    void onAdd(NameInputDialog dialog);

    void onEdit(NameInputDialog dialog);

    void onDelete(NameInputDialog dialog);
}
