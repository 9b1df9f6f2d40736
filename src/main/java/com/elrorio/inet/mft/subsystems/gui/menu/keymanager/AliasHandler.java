package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface AliasHandler
{
    void addAlias(String alias);
    void removeAlias(String alias);
    void clear();
}
