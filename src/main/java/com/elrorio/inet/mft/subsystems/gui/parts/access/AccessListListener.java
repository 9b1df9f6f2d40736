package com.elrorio.inet.mft.subsystems.gui.parts.access;

public interface AccessListListener {

    void onAdd(AccessListPanel caller);

    void onEdit(AccessListPanel caller, int index);

    void onDelete(AccessListPanel caller, int index);
}
