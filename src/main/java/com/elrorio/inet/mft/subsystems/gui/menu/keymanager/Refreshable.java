package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface Refreshable 
{
    void refresh();
}
