package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface AccountListListener {
    void onAccountsLoaded(UsersPanelController controller);
}
