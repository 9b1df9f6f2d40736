package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyActionListener {
    public void onAdded(KeyItem item);

    public void onRemoved(KeyItem item);

    public void onChanged(KeyItem item);
}
