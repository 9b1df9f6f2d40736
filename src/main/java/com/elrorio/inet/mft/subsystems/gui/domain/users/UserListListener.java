package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UserListListener
{
    void onSelectionConfirmed(SelectionDialog dialog);

    void onSelectionCancelled(SelectionDialog dialog);
}
