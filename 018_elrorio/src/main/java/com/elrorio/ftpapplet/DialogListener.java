package com.elrorio.ftpapplet;

public interface DialogListener {
    void onConfirm(KeyStoreDialog dialog);

    void onCancel(KeyStoreDialog dialog);
}
