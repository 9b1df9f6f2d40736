package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

public interface AdministratorsListener {
    void onAdd(AdministratorDialog dialog);

    void onEdit(AdministratorDialog dialog);

    void onDelete(AdministratorDialog dialog);
}
