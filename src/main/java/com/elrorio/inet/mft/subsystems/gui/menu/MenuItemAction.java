package com.elrorio.inet.mft.subsystems.gui.menu;

public interface MenuItemAction {
    void perform();
}
