package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

public interface CredentialsDialogListener {

    void onOk(CredentialsDialog dialog);

    void onCancel(CredentialsDialog dialog);
}
