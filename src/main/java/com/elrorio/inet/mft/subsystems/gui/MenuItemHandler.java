package com.elrorio.inet.mft.subsystems.gui;

public interface MenuItemHandler {
    void handle(MenuItemAction action);
}
