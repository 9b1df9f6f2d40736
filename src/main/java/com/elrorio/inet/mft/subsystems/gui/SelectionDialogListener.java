package com.elrorio.inet.mft.subsystems.gui;

public interface SelectionDialogListener {
    void onOk(SelectionDialog2 dialog);
    void onCancel(SelectionDialog2 dialog);
}
