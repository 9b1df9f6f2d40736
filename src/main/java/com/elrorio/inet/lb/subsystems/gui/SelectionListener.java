package com.elrorio.inet.lb.subsystems.gui;

public interface SelectionListener {

    void onSelect(AdministratorUpdateTask task);

    void onUnselect(AdministratorUpdateTask task);
}
