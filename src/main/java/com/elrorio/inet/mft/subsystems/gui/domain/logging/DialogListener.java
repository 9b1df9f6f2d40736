package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface DialogListener {

    void onBrowse(FilePathDialog source);
    void onOk(FilePathDialog source);
    void onCancel(FilePathDialog source);

}
