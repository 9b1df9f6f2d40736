package com.elrorio.inet.mft.management.client.gui.domain.accounts;

public interface AccountEventListener {

    void onAccountAdded(ConfirmDialog confirmDialog);

    void onAccountRemoved(ConfirmDialog confirmDialog);

}
