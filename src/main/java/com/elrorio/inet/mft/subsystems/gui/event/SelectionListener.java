package com.elrorio.inet.mft.subsystems.gui.event;

public interface SelectionListener {

    void onSubmit(SelectionDialog dialog, String selection);
    void onConfirm(SelectionDialog dialog);
    void onCancel(SelectionDialog dialog);

}
