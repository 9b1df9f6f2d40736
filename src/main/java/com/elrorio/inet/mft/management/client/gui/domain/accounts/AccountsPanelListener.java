package com.elrorio.inet.mft.management.client.gui.domain.accounts;

public interface AccountsPanelListener {

    public void onAccepted(AccountDetailsDialog dialog);

    public void onCancelled(AccountDetailsDialog dialog);

}
