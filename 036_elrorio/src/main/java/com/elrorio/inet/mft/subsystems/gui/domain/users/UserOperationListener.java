package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UserOperationListener
{
    void onOperationCompleted(UserOperationController source, String newName);

    void onOperationCancelled(UserOperationController source);
}
