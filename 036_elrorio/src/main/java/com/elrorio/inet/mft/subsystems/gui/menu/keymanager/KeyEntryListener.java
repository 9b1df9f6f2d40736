package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyEntryListener {
    void onSelect(KeyRingSaveController controller);

    void onDeselect(KeyRingSaveController controller);
}
