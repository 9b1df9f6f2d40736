package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface AccountSelectionListener {
    void onAccountChanged(AccountSelectionController controller);
}
