package com.elrorio.inet.mft.management.client.gui.domain.accounts;

public interface AccountListener {
    void onAdded(ConfirmDialog dialog);
    void onRemoved(ConfirmDialog dialog);
}
