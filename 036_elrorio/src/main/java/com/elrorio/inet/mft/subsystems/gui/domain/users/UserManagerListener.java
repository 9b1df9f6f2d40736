package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface UserManagerListener
{
    void onAccountsLoaded(UserManagerPanel source);

    void onAccountsChanged(UserManagerPanel source);
}
