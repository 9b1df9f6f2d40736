package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.inet.mft.subsystems.gui.ErrorDisplayer;

public interface BannedFilesView
        extends ExpressionsView, ErrorDisplayer {

    boolean isEnabled();

    void setEnabled(boolean state);

}
