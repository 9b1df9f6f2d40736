package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

public interface DialogCloseListener2 {
    void close();
}
